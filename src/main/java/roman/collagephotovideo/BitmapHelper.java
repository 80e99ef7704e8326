package roman.collagephotovideo;

import android.content.Context;
import android.graphics.BitmapFactory;

/**
 * Picks the inSampleSize for decoding a photo close to a requested size.
 */
public class BitmapHelper {

	Context context;

	public BitmapHelper(Context context) {
		this.context = context;
	}

	/**
	 * The largest power of two that keeps the decoded width and height at or above the requested
	 * ones. options must carry the bounds read with inJustDecodeBounds. For example, 4000x3000
	 * decoded for 612x459 gives 4 (1000x750), since 8 would give 500x375.
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		while (reqWidth > 0 && reqHeight > 0
				&& options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	public int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		return computeSampleSize(options, reqWidth, reqHeight);
	}
}
