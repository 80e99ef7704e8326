/*
 * Drags a 200 px item on a CollageViewMaker and finds where it was drawn by rendering the view and
 * bounding its opaque pixels. For each screen edge, the test moves one pixel past the limit, then
 * onto it, then past it again.
 */
package roman.collagephotovideo.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CollageViewMakerTest {

	static void touch(CollageViewMaker v, int action, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Bounds of the item as drawn, on a canvas larger than the screen. */
	static Rect drawn(CollageViewMaker v) {
		Bitmap b = Bitmap.createBitmap(1000, 1600, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		// The 140/160 offset keeps pixels drawn left of or above the view on the bitmap. The loop
		// below subtracts the offset again, so the canvas covers view coordinates -140..860 by
		// -160..1440.
		c.translate(140, 160);
		v.draw(c);
		int[] px = new int[1000 * 1600];
		b.getPixels(px, 0, 1000, 0, 0, 1000, 1600);
		// The rect starts out empty and inside out, so the first union replaces it. If no pixel
		// has alpha above 128, it comes back as this inside-out rect.
		Rect r = new Rect(9999, 9999, -9999, -9999);
		for (int i = 0; i < px.length; i++)
			if (Color.alpha(px[i]) > 128)
				r.union(i % 1000 - 140, i / 1000 - 160, i % 1000 - 139, i / 1000 - 159);
		return r;
	}

	/**
	 * A 200 px item starts centred at (360, 640). A drag may leave 100 px of it on the 720x1280
	 * screen on every side, not less: a move past that is refused and the item stays.
	 */
	@Test
	public void aMoveLeavingLessThan100pxOnScreenIsRefused() {
		Context context = RuntimeEnvironment.getApplication();
		// Each row holds the touch point that leaves exactly 100 px on screen, followed by the
		// one-pixel step beyond it. For {720, 640, 1, 0}, a drag from 360 to 720 moves the item to
		// 620..820, with 620..720 still on screen. At 721 only 99 px would remain.
		int[][] limits = { { 720, 640, 1, 0 }, { 0, 640, -1, 0 }, { 360, 1280, 0, 1 }, { 360, 0, 0, -1 } };
		for (int[] limit : limits) {
			CollageViewMaker view = new CollageViewMaker(context);
			Bitmap item = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
			item.eraseColor(Color.RED);
			item.setDensity(context.getResources().getDisplayMetrics().densityDpi);
			view.addImage(context, item);
			assertEquals(new Rect(260, 540, 460, 740), drawn(view));

			touch(view, MotionEvent.ACTION_DOWN, 360, 640);
			// A move straight from the centre to one pixel past the limit is refused as a whole:
			// the item is not clamped to the limit, it stays where it started.
			touch(view, MotionEvent.ACTION_MOVE, limit[0] + limit[2], limit[1] + limit[3]);
			assertEquals(new Rect(260, 540, 460, 740), drawn(view));
			touch(view, MotionEvent.ACTION_MOVE, limit[0], limit[1]);
			assertEquals(new Rect(limit[0] - 100, limit[1] - 100, limit[0] + 100, limit[1] + 100), drawn(view));
			// Stepping one pixel past the limit from the limit itself is also refused.
			touch(view, MotionEvent.ACTION_MOVE, limit[0] + limit[2], limit[1] + limit[3]);
			assertEquals(new Rect(limit[0] - 100, limit[1] - 100, limit[0] + 100, limit[1] + 100), drawn(view));
		}
	}
}
