package com.platform.core.base;

import java.util.Map;

/**
 * 本地请求参数：场景、支持的广告类型（位掩码）、尺寸与附加参数。
 */
public class LocalAdParams {
    private String adScene;
    /**
     * This is a bitmask, so several ad types are combined with bitwise OR in one value.
     */
    private int supportAdType;
    /**
     * Width and height are 0 when not set.
     */
    private int adWidth;
    private int adHeight;
    /**
     * extras stays null unless set.
     */
    private Map<String, String> extras;

    public String getAdScene() {
        return adScene;
    }

    public void setAdScene(String adScene) {
        this.adScene = adScene;
    }

    public int getSupportAdType() {
        return supportAdType;
    }

    public void setSupportAdType(int supportAdType) {
        this.supportAdType = supportAdType;
    }

    public int getAdWidth() {
        return adWidth;
    }

    public void setAdWidth(int adWidth) {
        this.adWidth = adWidth;
    }

    public int getAdHeight() {
        return adHeight;
    }

    public void setAdHeight(int adHeight) {
        this.adHeight = adHeight;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }
}
