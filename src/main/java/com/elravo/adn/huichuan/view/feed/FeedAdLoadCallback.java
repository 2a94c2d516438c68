/*
 * Callback for feed ad loading that extends RewardVideoBase and receives the loaded FeedAd list.
 */
package com.elravo.adn.huichuan.view.feed;

import com.elravo.adn.huichuan.view.rewardvideo.RewardVideoBase;

import java.util.List;

public interface FeedAdLoadCallback extends RewardVideoBase {
    void onAdsLoaded(List<FeedAd> ads);
}
