package com.platform.core.configure;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 代码位配置。每次加载都会从json重新解析广告位，所以同一代码位以placementId判等。
 */
public class AdPlacement {
    private String adapter;
    private String appId;
    private String solt_id;
    private String price;
    private String placementId;
    private String adType;
    private String adFrom;
    private AdStrategy strategy;
    private Map<String, String> extras = new HashMap<>();

    public String getAdapter() {
        return adapter;
    }

    public void setAdapter(String adapter) {
        this.adapter = adapter;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSolt_id() {
        return solt_id;
    }

    public void setSolt_id(String solt_id) {
        this.solt_id = solt_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getAdFrom() {
        return adFrom;
    }

    public void setAdFrom(String adFrom) {
        this.adFrom = adFrom;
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

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Only placementId counts: two copies parsed with the same id but a different price or
        // strategy are equal. A null id equals nothing but the same instance.
        return o instanceof AdPlacement && placementId != null && TextUtils.equals(placementId, ((AdPlacement) o).placementId);
    }

    @Override
    public int hashCode() {
        // This matches equals. Changing placementId while the object is held in a HashSet, or as a
        // HashMap key, makes it unreachable there.
        return placementId == null ? 0 : placementId.hashCode();
    }
}
