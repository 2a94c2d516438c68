package com.renrimex.family.client;

/**
 * 激励视频回调
 */
public interface PxRewardListener {
    void onAdLoaded();

    void onError(PxError error);

    void onAdExposed();

    void onAdClicked();

    void onRewards();

    void onAdClosed();
}
