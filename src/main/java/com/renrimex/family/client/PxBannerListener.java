package com.renrimex.family.client;

/**
 * 横幅广告回调
 */
public interface PxBannerListener {
    void onAdLoaded();

    void onError(PxError error);

    void onAdPresented();

    void onClicked();

    void onClosed();
}
