package com.elravo.adn.huichuan.utils.cache;

/**
 * 一种缓存，CacheRegistry 按名字登记。
 */
public interface CacheStore {
    /**
     * Drops every entry this store holds.
     */
    void clear();
}
