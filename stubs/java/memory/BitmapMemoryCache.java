// Stand-in for Universal Image Loader's weak-reference memory cache under the name BitmapMemoryCache.
package memory;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;

public class BitmapMemoryCache extends WeakMemoryCache {
}
