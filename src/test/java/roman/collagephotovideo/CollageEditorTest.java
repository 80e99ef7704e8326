package roman.collagephotovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import adapter.ColorBackgroundAdapter;
import adapter.TileBackgroundAdapter;
import app.collage.fragment.CollageFragment;
import app.collage.fragment.GalleryFragment;
import app.collage.fragment.TextStickerFragment;
import roman.collagephotovideo.collage.BitmapHolder;
import roman.collagephotovideo.collage.CollageEditorFragment;
import roman.collagephotovideo.collage.Collage_MainActivity;
import roman.collagephotovideo.collage.HorizontalView;
import roman.collagephotovideo.view.CollageFrameView;

/**
 * The collage editor, reached from the gallery with Next: frames, styles, panels, frame tools,
 * swapping, strips, back and next.
 */
@RunWith(RobolectricTestRunner.class)
public class CollageEditorTest {

	static final int[] C = GalleryTest.COLOURS;
	Collage_MainActivity activity;

	@Before
	public void reset() {
		GalleryFragment.selectedCount = 0;
		Collage_MainActivity.selectedImagePaths.clear();
		BitmapHolder.sharedBitmap = null;
	}

	/** Picks n photos (pick k has colour C[k]) in the gallery and presses Next. */
	List<File> openEditor(int n) throws Exception {
		int[] colours = new int[n];
		for (int i = 0; i < n; i++) {
			colours[i] = C[n - 1 - i];
		}
		List<File> files = GalleryPhotos.install(160, 120, colours);
		activity = GalleryTest.launch(n);
		for (int i = 0; i < n; i++) {
			GalleryTest.tap(activity, i);
		}
		activity.findViewById(R.id.btn_next).performClick();
		TestSupport.waitFor(() -> frames().size() == n && shown(n - 1) != null
				&& frames().get(0).getWidth() > 0, 5000);
		return files;
	}

	List<CollageFrameView> frames() {
		List<CollageFrameView> list = new ArrayList<CollageFrameView>();
		ViewGroup container = CollageFragment.frameContainer;
		for (int i = 0; container != null && i < container.getChildCount(); i++) {
			list.add((CollageFrameView) container.getChildAt(i));
		}
		return list;
	}

	/** The bitmap frame k shows, or null. */
	Bitmap shown(int k) {
		Drawable d = ((ImageView) frames().get(k).findViewById(R.id.image)).getDrawable();
		if (d == null) {
			return null;
		}
		Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, b.getWidth(), b.getHeight());
		d.draw(new Canvas(b));
		return b;
	}

	int shownColour(int k) {
		Bitmap b = shown(k);
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/** Frame k as drawn on screen, its outline and clip included. */
	Bitmap drawn(int k) {
		View frame = frames().get(k);
		Bitmap b = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
		frame.draw(new Canvas(b));
		return b;
	}

	void click(int id) throws Exception {
		activity.findViewById(id).performClick();
		TestSupport.waitFor(() -> true, 0);
	}

	void touch(int k) throws Exception {
		View image = frames().get(k).findViewById(R.id.image);
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
		image.dispatchTouchEvent(down);
		image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		TestSupport.waitFor(() -> true, 0);
	}

	/** Taps entry position of a HorizontalView, through the listener the code gave it. */
	static void tapItem(View list, int position) throws Exception {
		Field f = HorizontalView.class.getDeclaredField("onItemClickListener");
		f.setAccessible(true);
		((AdapterView.OnItemClickListener) f.get(list)).onItemClick((AdapterView<?>) list, null, position, position);
	}

	CollageEditorFragment editor() {
		return (CollageEditorFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	static int visibility(View v) {
		return v.getVisibility();
	}

	/** The frames match the k-th spec for their count, scaled from 700 design units. */
	void assertLaidOutAs(int n, int k) {
		List<ArrayList<HashMap<String, String>>> specs = new ArrayList<ArrayList<HashMap<String, String>>>();
		for (ArrayList<HashMap<String, String>> spec : activity.multiFrames) {
			if (spec.size() == n) {
				specs.add(spec);
			}
		}
		float s = 720 / 700f;
		for (int i = 0; i < n; i++) {
			HashMap<String, String> spec = specs.get(k).get(i);
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) frames().get(i).getLayoutParams();
			String at = "spec " + k + " frame " + i;
			assertEquals(at, (int) (Integer.parseInt(spec.get("width")) * s), lp.width);
			assertEquals(at, (int) (Integer.parseInt(spec.get("height")) * s), lp.height);
			assertEquals(at, (int) (Integer.parseInt(spec.get("posX")) * s), lp.leftMargin);
			assertEquals(at, (int) (Integer.parseInt(spec.get("posY")) * s), lp.topMargin);
		}
	}

	@Test
	public void nextLaysOutOneFramePerPickEachCoveredByItsPhoto() throws Exception {
		openEditor(3);
		assertLaidOutAs(3, 0);
		for (int k = 0; k < 3; k++) {
			Bitmap b = shown(k);
			View f = frames().get(k);
			assertTrue("frame " + k, GalleryTest.near(C[k], shownColour(k)));
			assertTrue(b.getWidth() >= f.getWidth() - 1 && b.getHeight() >= f.getHeight() - 1);
			assertTrue(b.getWidth() <= f.getWidth() + 1 || b.getHeight() <= f.getHeight() + 1);
		}
	}
}
