/*
 * Holds one process-wide HTTP cache for ad resources. getCache creates it on first use from the
 * application context with a 100 MB limit (100 × 1024 × 1024 bytes).
 */
package com.renrimex.family.ad;

import android.content.Context;

public class AdCacheManager {

    private static AdCacheManager instance;

    private HttpCache cache;

    private AdCacheManager() {
    }

    public static AdCacheManager getInstance() {
        if (instance == null) {
            instance = new AdCacheManager();
        }
        return instance;
    }

    private HttpCache createCache(Context context) {

        return new HttpCache.CacheBuilder(context.getApplicationContext())
                .setMaxSize(100L * 1024 * 1024)
                .build();
    }

    public HttpCache getCache(Context context) {
        if (cache == null) {
            cache = createCache(context);
        }
        return cache;
    }

    /**
     * Reads the field directly, so getCache must have run first; until then cache is null.
     */
    public boolean contains(String url){
        return cache.contains(url);
    }
}
