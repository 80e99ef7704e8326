package roman.collagephotovideo.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * Static holder for the image being edited and its views.
 */
public class ImageHolder {
	public static Drawable drawable;
	public static Bitmap bitmap;
	public static ImageViewTouch imageViewTouch;
	/** duplicate view of the dragged cell */
	public static ImageView duplicateView;

	/**
	 * Resets the drawable and both view references.
	 */
	public static void clear() {
		imageViewTouch = null;
		drawable = null;
		duplicateView = null;
	}
}
