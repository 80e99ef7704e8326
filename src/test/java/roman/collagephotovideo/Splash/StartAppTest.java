/*
 * Checks the picture of the start screen that StartApp.start() writes to target/screens/start.png.
 * The start runs between Catalog.freshStart() and Catalog.restore(). The test decodes the picture,
 * checks its width and counts pixels close to expected colours in horizontal bands for the title,
 * icons, app names and buttons.
 */
package roman.collagephotovideo.Splash;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import roman.collagephotovideo.StartApp;

@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

	/** Pixels in rows top..bottom within tolerance of the colour (or, for -1, strongly coloured ones). */
	static int count(Bitmap png, int top, int bottom, int color) {
		// Rows run from top inclusive to bottom exclusive, over the full width of the image.
		int n = 0;
		for (int y = top; y < bottom; y++) {
			for (int x = 0; x < png.getWidth(); x++) {
				int p = png.getPixel(x, y);
				int r = Color.red(p), g = Color.green(p), b = Color.blue(p);
				// The -1 case counts a pixel when its highest and lowest channels differ by more
				// than 100. Any other colour counts a pixel when the channel differences add up to
				// less than 40. For example, (250, 250, 250) against 0xFFFFFF gives 5 + 5 + 5 =
				// 15, so it counts. The colours passed here have no alpha bits, so none of them
				// can equal -1.
				if (color == -1 ? Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) > 100
						: Math.abs(r - Color.red(color)) + Math.abs(g - Color.green(color))
								+ Math.abs(b - Color.blue(color)) < 40) {
					n++;
				}
			}
		}
		return n;
	}

	@Test
	public void startExampleShowsTitleButtonsAndApps() throws Exception {
		Catalog.freshStart();
		try {
			new StartApp().start();
		} finally {
			// restore() sits in finally so it still runs when start() throws.
			Catalog.restore();
		}
		// The file is the one StartApp.start() has just written, relative to the working
		// directory.
		Bitmap png = BitmapFactory.decodeFile("target/screens/start.png");
		assertEquals(720, png.getWidth());
		assertTrue(count(png, 0, 130, 0xFFFFFF) > 2000); // title, white on the bar
		assertTrue(count(png, 200, 300, -1) > 20000); // icons
		assertTrue(count(png, 300, 340, 0x212121) > 500); // app names
		assertTrue(count(png, 570, 690, 0x455A64) > 60000); // both buttons
		assertTrue(count(png, 570, 690, 0xFFFFFF) > 800); // and their words
	}
}
