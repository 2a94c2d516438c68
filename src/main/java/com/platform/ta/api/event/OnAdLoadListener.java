package com.platform.ta.api.event;

import androidx.annotation.Keep;

import com.platform.ta.api.AdInfo;

@Keep
public abstract class OnAdLoadListener {
    /**
     * Every callback does nothing by default, so a subclass overrides only what it needs.
     */
    public void onAdLoadSuccess(AdInfo adInfo) {
    }

    public void onAdLoadFail(AdError adError) {
    }
}
