package com.renrimex.family.ad;

import com.renrimex.family.client.PxInterstitialListener;
import com.renrimex.family.client.PxInterstitialMediaListener;

/**
 * 插屏素材的回调目标
 */
public class InterstitialListenerHolder {
    /**
     * Either field may stay null. Nothing in this class checks them.
     */
    PxInterstitialListener interstitialListener;
    PxInterstitialMediaListener mediaListener;

    public void setInterstitialListener(PxInterstitialListener listener) {
        this.interstitialListener = listener;
    }

    public void setMediaListener(PxInterstitialMediaListener listener) {
        this.mediaListener = listener;
    }
}
