package com.elravo.adn.huichuan.view.rewardvideo;

import java.util.List;

/**
 * 激励视频加载结果。
 */
public interface RewardVideoListener extends RewardVideoBase {
    /**
     * Receives every ad from one load together in one list.
     */
    void onAdsLoaded(List<RewardVideoAd> ads);
}
