package com.renrimex.family.ad;

/**
 * 开屏类广告视图
 */
public interface AdView2 {
    int getType();

    void loadAd();

    void loadAndShowAd();

    void showAd();

    /**
     * Called for a timed-out load, separately from loadFail.
     */
    void onLoadTimeout();

    void loadFail();

    void destroy();
}
