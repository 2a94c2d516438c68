package com.platform.ta.api.event;

import androidx.annotation.Keep;

import com.platform.ta.api.AdInfo;

@Keep
public abstract class OnAdRewardListener {
    /**
     * Does nothing unless overridden.
     */
    public void onAdReward(AdInfo adInfo) {
    }
}
