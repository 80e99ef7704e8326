// Stand-in for Universal Image Loader's ImageLoader under the name PhotoLoader: the app's single loader; hands on to UIL.
package imageload;

import com.nostra13.universalimageloader.core.ImageLoader;

public class PhotoLoader extends ImageLoader {
	private static PhotoLoader instance;

	public static synchronized PhotoLoader getInstance() {
		if (instance == null) {
			instance = new PhotoLoader();
		}
		return instance;
	}

	public void init(LoaderConfig config) {
		init(config.configuration);
	}

	// displayImage(String uri, ImageView view) is ImageLoader's own.
}
