package com.platform.core.configure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个层级的代码位；层级0为竞价层。
 */
public class AdLevel {
    /**
     * When never set this is 0, which is the bidding level.
     */
    private int level;
    /**
     * The list starts empty, but the setter accepts null, which hasAd treats as having no ad.
     */
    private List<AdPlacement> placementList = new ArrayList<>();
    private AdStrategy strategy;
    private Map<String, String> extras = new HashMap<>();

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<AdPlacement> getPlacementList() {
        return placementList;
    }

    public void setPlacementList(List<AdPlacement> placementList) {
        this.placementList = placementList;
    }

    public AdStrategy getStrategy() {
        return strategy;
    }

    public void setStrategy(AdStrategy strategy) {
        this.strategy = strategy;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public boolean hasAd() {
        return placementList != null && !placementList.isEmpty();
    }
}
