package com.renrimex.family.client;

/**
 * 开屏广告回调
 */
public interface PxSplashListener {
    void onAdLoaded();

    void onError(PxError error);

    void onPresented();

    void onExposed();

    void onClicked();

    void onDismiss();

    void onTick(long millisUntilFinished);
}
