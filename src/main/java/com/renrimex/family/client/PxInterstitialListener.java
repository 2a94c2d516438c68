package com.renrimex.family.client;

/**
 * 插屏广告事件
 */
public interface PxInterstitialListener {
    void onReceive();

    void onExposure();

    void onClicked();

    void onClosed();

    void onError(PxError error);
}
