package com.elravo.adn.huichuan.view.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elravo.adn.huichuan.api.AdSlot;
import com.elravo.adn.huichuan.data.AdItem;
import com.elravo.adn.huichuan.utils.cache.ObjectCache;

/**
 * 激励视频广告：show 打开 RewardVideoActivity 播放视频，看完发奖励。
 */
public final class RewardVideoAd {

    /**
     * A full view calls onAdShow, then onVideoComplete and onReward together when the video ends,
     * then onAdClose when the page closes.
     */
    public interface RewardAdListener {
        void onAdShow();

        void onAdClicked();

        void onVideoComplete();

        void onReward();

        void onAdClose();
    }

    public final AdSlot adSlot;
    public final AdItem adItem;
    /**
     * Set by show. The activity finishes at once while this is null.
     */
    RewardAdListener listener;

    public RewardVideoAd(AdSlot adSlot, AdItem adItem) {
        this.adSlot = adSlot;
        this.adItem = adItem;
    }

    /**
     * Returns null when the ad has no content or no video info.
     */
    public String getVideoUrl() {
        return adItem.content != null && adItem.content.videoInfo != null ? adItem.content.videoInfo.videoUrl : null;
    }

    /**
     * The activity takes this ad from ObjectCache under the key it is handed.
     */
    public void show(Context context, RewardAdListener listener) {
        this.listener = listener;
        // The key comes from the identity hash, so showing the same ad again uses the same key.
        String key = "hc_reward_" + System.identityHashCode(this);
        ObjectCache.put(key, this);
        Intent intent = new Intent(context, RewardVideoActivity.class).putExtra(RewardVideoActivity.EXTRA_AD_KEY, key);
        // A context that is not an Activity needs NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
