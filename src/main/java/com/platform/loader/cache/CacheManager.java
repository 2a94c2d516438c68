/*
 * Keeps cached ad items in one process-wide instance, grouped by cache key into lists that stay
 * sorted by ascending sequence. addItem skips an instance already in its list and re-sorts after
 * each insert. Items are looked up by key or by sequence and removed one at a time. getItems
 * returns a copy of a list, while getAll copies the map but shares the stored lists.
 */
package com.platform.loader.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheManager {
    private static final CacheManager instance = new CacheManager();

    private final Map<String, List<CacheItem>> itemsByKey;

    public static CacheManager getInstance() {
        return instance;
    }

    private CacheManager() {
        itemsByKey = new HashMap<String, List<CacheItem>>();
    }

    /**
     * 查询缓存
     */
    public List<CacheItem> getItems(String cacheKey) {
        List<CacheItem> items = itemsByKey.get(cacheKey);
        // A missing key and a list emptied by removeItem both return null, never an empty list.
        if (items == null || items.isEmpty()) {
            return null;
        }

        return new ArrayList<CacheItem>(items);
    }

    /**
     * 查找序列号匹配的缓存对象
     */
    public CacheItem findItem(String cacheKey, int sequence) {
        List<CacheItem> items = itemsByKey.get(cacheKey);
        if (items != null) {
            for (CacheItem item : items) {
                // Lists are kept in ascending order, so when several items share a sequence, the
                // earliest inserted of them is returned.
                if (item.getSequence() == sequence) {
                    return item;
                }
            }
        }

        return null;
    }

    public Map<String, List<CacheItem>> getAll() {
        return new HashMap<String, List<CacheItem>>(itemsByKey);
    }

    public void addItem(String cacheKey, CacheItem item) {
        List<CacheItem> list = itemsByKey.get(cacheKey);
        if (list == null) {
            list = new ArrayList<CacheItem>();
            itemsByKey.put(cacheKey, list);
        } else {
            // contains uses equals, which CacheItem does not override, so only the very same
            // instance is rejected as a duplicate.
            if (list.contains(item)) {
                return;
            }
        }

        list.add(item);
        // Sorting after every add keeps lists in ascending sequence. The sort is stable, so items
        // with equal sequences keep their insertion order.
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareSequence((CacheItem) o1, (CacheItem) o2);
            }

            public int compareSequence(CacheItem o1, CacheItem o2) {
                if (o1.getSequence() > o2.getSequence()) {
                    return 1;
                } else if (o1.getSequence() < o2.getSequence()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * 删除缓存对象
     */
    public CacheItem removeItem(String cacheKey, CacheItem item) {
        List<CacheItem> items = itemsByKey.get(cacheKey);
        if (null != items) {
            // The key stays mapped even when its list becomes empty. The method returns null when
            // the key or the item is absent.
            if (items.remove(item)) {
                return item;
            }
        }

        return null;
    }
}
