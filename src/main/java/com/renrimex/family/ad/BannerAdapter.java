package com.renrimex.family.ad;

/**
 * 横幅广告: 按一条请求加载并展示
 */
public interface BannerAdapter extends EmbeddedAd {
    /**
     * Loads from a single request. BannerAd extends this interface.
     */
    void loadAd(AdRequest ad);
}
