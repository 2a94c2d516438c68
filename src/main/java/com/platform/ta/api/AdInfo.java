/*
 * Plain holder for one ad's values: ecpm strings, source and type codes, and request and placement
 * ids.
 */
package com.platform.ta.api;

import androidx.annotation.Keep;

@Keep
public class AdInfo {

    private String preEcpm;
    /**
     * Source code; AdMore adds a default dislike listener only for source 1 or 2 combined with
     * type 8 or 16.
     */
    private int adSource;
    /**
     * Type code; AdMore shows types 4, 512 and 128 through a proxy activity when the given
     * activity is no longer alive.
     */
    private int adType;
    private String defaultEcpm;
    private NativeAdInfo nativeAdInfo;
    private String requestId;
    private String placementId;

    public String getPreEcpm() {
        return preEcpm;
    }

    public void setPreEcpm(String preEcpm) {
        this.preEcpm = preEcpm;
    }

    public int getAdSource() {
        return adSource;
    }

    public void setAdSource(int adSource) {
        this.adSource = adSource;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getDefaultEcpm() {
        return defaultEcpm;
    }

    public void setDefaultEcpm(String defaultEcpm) {
        this.defaultEcpm = defaultEcpm;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }
}
