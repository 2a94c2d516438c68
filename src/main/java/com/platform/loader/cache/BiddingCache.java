package com.platform.loader.cache;

import com.platform.core.base.LocalAdParams;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 按(广告位, 代码位)缓存已加载但未使用的代码位广告。find与load取出的缓存即被移除，同一广告只用一次。
 */
public class BiddingCache {
    /**
     * One process-wide cache, shared by every ad unit.
     */
    private static final BiddingCache instance = new BiddingCache();

    private final Map<String, BiddingCacheEntry> entries = new HashMap<>();

    private BiddingCache() {
    }

    public static BiddingCache getInstance() {
        return instance;
    }

    private static String key(String unitId, String placementId) {
        // For example, unit "u1" and placement "p2" give the key "u1_p2".
        return unitId + "_" + placementId;
    }

    public synchronized void put(String unitId, String placementId, BiddingCacheEntry entry) {
        // Any earlier entry for the same unit and placement is replaced.
        entries.put(key(unitId, placementId), entry);
    }

    /**
     * 取出本广告位该代码位的缓存
     */
    public synchronized BiddingCacheEntry find(String unitId, String placementId) {
        return entries.remove(key(unitId, placementId));
    }

    /**
     * 取出其它广告位缓存的同一代码位；加载器在被选中时（PlacementLoader.updateParams）换成本次请求的参数。
     */
    public synchronized BiddingCacheEntry load(String unitId, String placementId, LocalAdParams params) {
        // This is a linear scan over all entries, and the first ready match wins in HashMap order.
        Iterator<BiddingCacheEntry> iterator = entries.values().iterator();
        while (iterator.hasNext()) {
            BiddingCacheEntry entry = iterator.next();
            if (entry.getPlacement() != null && placementId != null
                    && placementId.equals(entry.getPlacement().getPlacementId())
                    && entry.getLoader() != null && entry.getLoader().isReady()) {
                // The entry is removed through the iterator, so it cannot be handed out twice.
                iterator.remove();
                return entry;
            }
        }
        return null;
    }

    public synchronized Map<String, BiddingCacheEntry> getAll() {
        // Returns a snapshot, so callers can iterate while other threads change the cache.
        return new HashMap<>(entries);
    }

    public synchronized void remove(BiddingCacheEntry entry) {
        // Removes one mapping whose value equals entry, under any key.
        entries.values().remove(entry);
    }
}
