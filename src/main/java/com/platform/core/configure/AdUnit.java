package com.platform.core.configure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告位配置：按层级升序排列的代码位。
 */
public class AdUnit {
    private String appId;
    private String unitId;
    /**
     * The ascending level order is not enforced here; setLevelList keeps the list as given.
     */
    private List<AdLevel> levelList = new ArrayList<>();
    private AdStrategy strategy;
    private Map<String, String> extras = new HashMap<>();

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public List<AdLevel> getLevelList() {
        return levelList;
    }

    public void setLevelList(List<AdLevel> levelList) {
        this.levelList = levelList;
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

    /**
     * Returns true if any level has a placement. A null list, or a list of only empty levels,
     * gives false.
     */
    public boolean hasAd() {
        if (levelList != null) {
            for (AdLevel level : levelList) {
                if (level.hasAd()) {
                    return true;
                }
            }
        }
        return false;
    }
}
