// Stand-in for Universal Image Loader's StorageUtils under the name StorageDirs: finds the image cache folder.
package storage;

import android.content.Context;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class StorageDirs {
	/** An absolute folder that exists or can be made is used as it is; otherwise UIL picks one under external storage or the app cache. */
	public static File getCacheDirectory(Context context, String cacheDir) {
		File dir = new File(cacheDir);
		if (dir.isAbsolute() && (dir.isDirectory() || dir.mkdirs())) {
			return dir;
		}
		return StorageUtils.getOwnCacheDirectory(context, cacheDir);
	}
}
