/*
 * Returns a mirrored copy of a bitmap. Direction 1 flips it top to bottom, 2 flips it left to
 * right, and any other value returns null.
 */
package roman.collagephotovideo.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapFlipper {

	public static Bitmap flip(Bitmap src, int direction) {
		Matrix mirror = new Matrix();
		if (direction == 1) {
			mirror.preScale(1, -1);
		} else if (direction == 2) {
			mirror.preScale(-1, 1);
		} else {
			return null;
		}
		// The matrix only mirrors, so the copy keeps the source's width and height.
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(),
				src.getHeight(), mirror, true);
	}

}
