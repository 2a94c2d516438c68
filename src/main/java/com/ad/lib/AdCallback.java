package com.ad.lib;

/**
 * Events of a reward page (RewardAdHelper). Empty defaults let callers override only the events
 * they need.
 */
public abstract class AdCallback {
    /** 广告展示 */
    public void onShown() {}
    /**
     * onAdShow and onAdClose are separate methods from onShown and onClosed. Overriding one of a
     * pair does not cover the other.
     */
    public void onAdShow() {}
    /** 广告加载或展示失败 */
    public void onError() {}
    /** 广告激励 */
    public void onRewarded(String adId, boolean isVideo) {}
    /** 广告关闭 */
    public void onClosed() {}
    public void onAdClose() {}
}
