// Stand-in for Universal Image Loader's unlimited disk cache under the name FileDiscCache: keeps images as files in one folder.
package disk;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;

import java.io.File;

public class FileDiscCache extends UnlimitedDiskCache {
	public FileDiscCache(File cacheDir) {
		super(cacheDir);
	}
}
