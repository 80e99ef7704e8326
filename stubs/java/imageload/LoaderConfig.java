// Stand-in for Universal Image Loader's ImageLoaderConfiguration under the name LoaderConfig, with its Builder; hands on to UIL.
package imageload;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import disk.FileDiscCache;
import memory.BitmapMemoryCache;

public class LoaderConfig {
	final ImageLoaderConfiguration configuration;

	LoaderConfig(ImageLoaderConfiguration configuration) {
		this.configuration = configuration;
	}

	public static class Builder {
		private final ImageLoaderConfiguration.Builder builder;

		public Builder(Context context) {
			builder = new ImageLoaderConfiguration.Builder(context);
		}

		public Builder defaultDisplayConfig(DisplayConfig config) {
			builder.defaultDisplayImageOptions(config.options);
			return this;
		}

		public Builder discCache(FileDiscCache cache) {
			builder.diskCache(cache);
			return this;
		}

		public Builder memoryCache(BitmapMemoryCache cache) {
			builder.memoryCache(cache);
			return this;
		}

		public LoaderConfig build() {
			return new LoaderConfig(builder.build());
		}
	}
}
