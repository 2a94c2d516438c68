package com.platform.core.base;

import java.util.Map;

/**
 * 服务端下发的代码位参数。biddingType为1时是竞价代码位。
 */
public class CloudAdParams {
    private String appId;
    private String appName;
    private String adPlacementId;
    /**
     * defaultEcpm is kept as text, so callers must parse it and handle null or a non-numeric
     * value.
     */
    private String defaultEcpm;
    /**
     * extra stays null unless set.
     */
    private Map<String, String> extra;
    private String cloudAdType;
    /**
     * When never set this is 0, which is not the bidding value 1.
     */
    private int biddingType;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAdPlacementId() {
        return adPlacementId;
    }

    public void setAdPlacementId(String adPlacementId) {
        this.adPlacementId = adPlacementId;
    }

    public String getDefaultEcpm() {
        return defaultEcpm;
    }

    public void setDefaultEcpm(String defaultEcpm) {
        this.defaultEcpm = defaultEcpm;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }

    public String getCloudAdType() {
        return cloudAdType;
    }

    public void setCloudAdType(String cloudAdType) {
        this.cloudAdType = cloudAdType;
    }

    public int getBiddingType() {
        return biddingType;
    }

    public void setBiddingType(int biddingType) {
        this.biddingType = biddingType;
    }
}
