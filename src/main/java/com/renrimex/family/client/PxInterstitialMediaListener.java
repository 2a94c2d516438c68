package com.renrimex.family.client;

/**
 * 插屏视频事件
 */
public interface PxInterstitialMediaListener {
    void onVideoReady(long duration);

    void onVideoStart();

    void onVideoPause();

    void onVideoComplete();

    void onVideoError(PxError error);
}
