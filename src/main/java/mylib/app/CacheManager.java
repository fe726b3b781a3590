/*
 * Lazily created single instance holding an in-memory map; clearCache empties it under the
 * instance lock and is called from AndroidApp.onLowMemory.
 */
package mylib.app;

import java.util.HashMap;
import java.util.Map;

public final class CacheManager {
    private static CacheManager instance;
    private Map cache;
    private long lastAccess = 0;


    public static CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    private CacheManager() {
        cache = new HashMap();
    }

    public final void clearCache() {
        synchronized (this) {
            cache.clear();
        }
    }
}
