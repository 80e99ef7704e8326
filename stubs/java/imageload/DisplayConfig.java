// Stand-in for Universal Image Loader's DisplayImageOptions under the name DisplayConfig, with its Builder; hands on to UIL.
package imageload;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class DisplayConfig {
	final DisplayImageOptions options;

	DisplayConfig(DisplayImageOptions options) {
		this.options = options;
	}

	public static class Builder {
		private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

		public Builder cacheOnDisc() {
			builder.cacheOnDisk(true);
			return this;
		}

		/** Takes a scaling.ScaleMode constant. */
		public Builder scaleMode(ImageScaleType mode) {
			builder.imageScaleType(mode);
			return this;
		}

		public Builder bitmapConfig(Bitmap.Config config) {
			builder.bitmapConfig(config);
			return this;
		}

		public DisplayConfig build() {
			return new DisplayConfig(builder.build());
		}
	}
}
