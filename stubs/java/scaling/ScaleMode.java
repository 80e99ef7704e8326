// Stand-in for Universal Image Loader's ImageScaleType under the name ScaleMode: the scale types the app names.
package scaling;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ScaleMode {
	public static final ImageScaleType EXACTLY = ImageScaleType.EXACTLY;
}
