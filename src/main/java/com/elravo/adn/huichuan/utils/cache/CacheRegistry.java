/*
 * Holds one process-wide, synchronized map from string keys to cache stores, which callers fetch
 * by key; getCache returns null for any key that was never registered.
 */
package com.elravo.adn.huichuan.utils.cache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class CacheRegistry {
    private static Map<String, CacheStore> caches = Collections.synchronizedMap(new HashMap<String, CacheStore>());

    static {
        // Runs at class load, so ObjectCache can look up and cast this store without registering
        // it first.
        caches.put(ObjectCache.CACHE_KEY, new MemoryCache());
    }

    private CacheRegistry() {
    }

    private static void register(String key, CacheStore cacheStore) {
        caches.put(key, cacheStore);
    }

    public static CacheStore getCache(String key) {
        return caches.get(key);
    }

    private static void unregister(String key) {
        caches.remove(key);
    }
}
