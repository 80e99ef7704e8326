package roman.collagephotovideo;

import android.graphics.Bitmap;

/**
 * A decoded photo and the index of the collage frame that shows it.
 */
public class PhotoBitmap {

	private Bitmap bitmap;
	private int frameIndex;

	public PhotoBitmap(Bitmap bitmap, int frameIndex) {
		this.bitmap = bitmap;
		this.frameIndex = frameIndex;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setFrameIndex(int frameIndex) {
		this.frameIndex = frameIndex;
	}
}
