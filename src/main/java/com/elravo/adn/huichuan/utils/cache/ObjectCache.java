/*
 * Hands objects from one caller to another through the MemoryCache registered under CACHE_KEY. put
 * stores a non-null value under a non-empty key, take returns the value and removes it in the same
 * call, and remove drops it unread.
 */
package com.elravo.adn.huichuan.utils.cache;

import android.text.TextUtils;

public final class ObjectCache {
    static final String CACHE_KEY = "hcobjectDataCache";

    private ObjectCache() {
    }

    /**
     * Returns null for an empty key or a missing entry; a second take of the same key also gets
     * null because the first one removed it.
     */
    public static Object take(String key) {
        Object obj = null;
        MemoryCache memoryCache = (MemoryCache) CacheRegistry.getCache(CACHE_KEY);
        if (memoryCache != null && !TextUtils.isEmpty(key)) {
            obj = memoryCache.dataMap.get(key);
            memoryCache.remove(key);
        }
        return obj;
    }

    public static void put(String key, Object value) {
        // Null values and empty keys are dropped silently, so a later take cannot tell them from
        // an entry that was never stored.
        if (value == null || TextUtils.isEmpty(key)) {
            return;
        }
        ((MemoryCache) CacheRegistry.getCache(CACHE_KEY)).put(key, value);
    }

    public static void remove(String key) {
        MemoryCache memoryCache = (MemoryCache) CacheRegistry.getCache(CACHE_KEY);
        if (memoryCache != null && !TextUtils.isEmpty(key)) {
            memoryCache.remove(key);
        }
    }

    private static void clear() {
        CacheStore cacheStore = CacheRegistry.getCache(CACHE_KEY);
        if (cacheStore != null) {
            cacheStore.clear();
        }
    }
}
