package com.platform.loader.cache;

import com.platform.core.configure.AdPlacement;
import com.platform.loader.PlacementLoader;

/**
 * 按代码位缓存的已加载广告。sequence为所在层级，weight为广告位最后一层的层级，与CacheItem相同。
 */
public class BiddingCacheEntry {
    private String unitId;
    private int level;
    private int lastLevel;
    private AdPlacement placement;
    private PlacementLoader loader;

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLastLevel() {
        return lastLevel;
    }

    public void setLastLevel(int lastLevel) {
        this.lastLevel = lastLevel;
    }

    public AdPlacement getPlacement() {
        return placement;
    }

    public void setPlacement(AdPlacement placement) {
        this.placement = placement;
    }

    public PlacementLoader getLoader() {
        return loader;
    }

    public void setLoader(PlacementLoader loader) {
        this.loader = loader;
    }

    /**
     * Returns the same loader as getLoader.
     */
    public PlacementLoader getAdData() {
        return loader;
    }

    public int getSequence() {
        // Alias of getLevel, kept so this entry can be read like CacheItem.
        return level;
    }

    public int getWeight() {
        // Alias of getLastLevel.
        return lastLevel;
    }
}
