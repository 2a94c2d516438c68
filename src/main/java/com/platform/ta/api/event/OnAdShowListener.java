package com.platform.ta.api.event;

import androidx.annotation.Keep;

import com.platform.ta.api.AdInfo;

@Keep
public abstract class OnAdShowListener {
    /**
     * Every callback does nothing by default; override only the events of interest.
     */
    public void onAdShowSucceed(AdInfo adInfo) {
    }

    public void onAdShowFail(AdInfo adInfo, AdError adError) {
    }

    public void onAdClick(AdInfo adInfo) {
    }

    public void onAdSkip(AdInfo adInfo) {
    }

    public void onAdDismiss(AdInfo adInfo) {
    }
}
