package com.renrimex.family.ad;

/**
 * 渠道横幅
 */
public interface BannerAd extends BannerAdapter {
}
