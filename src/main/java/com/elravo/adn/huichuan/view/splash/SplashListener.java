package com.elravo.adn.huichuan.view.splash;

import com.elravo.adn.huichuan.view.rewardvideo.RewardVideoBase;

import java.util.List;

/**
 * 开屏广告加载结果。
 */
public interface SplashListener extends RewardVideoBase {
    void onAdsLoaded(List<SplashAd> ads);
}
