package com.elravo.adn.huichuan.utils.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 进程内存缓存。
 */
public final class MemoryCache implements CacheStore {
    /**
     * ConcurrentHashMap rejects null keys and values, so put with either one throws.
     */
    final Map<String, Object> dataMap = new ConcurrentHashMap<>();

    public void put(String key, Object value) {
        dataMap.put(key, value);
    }

    public void remove(String key) {
        dataMap.remove(key);
    }

    @Override
    public void clear() {
        dataMap.clear();
    }
}
