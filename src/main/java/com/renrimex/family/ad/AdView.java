package com.renrimex.family.ad;

/**
 * 需先加载再展示的广告 (激励视频, 插屏)
 */
public interface AdView {
    int getType();

    void loadAd();

    /**
     * By default show only opens the reward page, and that does nothing unless overridden.
     */
    default void show() {
        openRewardPage();
    }

    default void openRewardPage() {
    }

    default void notifyError() {
    }

    void setActionListener(AdListener listener);

    void setSubActionListener(AdListener listener);

    void destroy();
}
