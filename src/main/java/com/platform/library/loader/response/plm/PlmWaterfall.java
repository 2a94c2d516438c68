package com.platform.library.loader.response.plm;

/**
 * 一个代码位：层级、适配器类名、第三方appId与代码位id、底价（元）等。
 */
public class PlmWaterfall {
    /**
     * Tier of this slot within the waterfall; it defaults to 0 when never set.
     */
    private int level;
    private String class_name;
    private String appId;
    /**
     * Spelled as it stands; the getter and setter keep the same spelling.
     */
    private String solt_id;
    /**
     * Floor price in yuan, kept as text, so callers must parse it and handle null or non-numeric
     * values.
     */
    private String price;
    private String pid;
    private String adType;
    private String ad_from;
    private String extend;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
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

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getAd_from() {
        return ad_from;
    }

    public void setAd_from(String ad_from) {
        this.ad_from = ad_from;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
