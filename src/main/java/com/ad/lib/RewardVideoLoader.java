/*
 * Loads one rewarded video ad for the "ad_r_video" scene, shows it as soon as it loads, and
 * reports progress to an optional RewardVideoCallback. Load, show and reward listeners on the
 * AdMore each translate SDK events into callback calls. A non-null container also allows ad type
 * 128, which is shown in that container and hidden again if its show fails.
 */
package com.ad.lib;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.oz.ad.AdConfigManager;
import com.oz.sdk.settings.AppSettings;
import com.platform.ta.api.AdInfo;
import com.platform.ta.api.AdMore;
import com.platform.ta.api.AdRender;
import com.platform.ta.api.event.AdError;
import com.platform.ta.api.event.OnAdLoadListener;
import com.platform.ta.api.event.OnAdRewardListener;
import com.platform.ta.api.event.OnAdShowListener;

/**
 * 激励视频广告加载
 */
public class RewardVideoLoader {
    /**
     * Every method is an empty default, so callers override only the events they need.
     */
    public static class RewardVideoCallback {
        /** 广告展示成功 */
        public void onShown() {}
        /** 广告展示失败 */
        public void onFailed() {}
        /** 广告点击 */
        public void onClick() {}
        /** 广告关闭 */
        public void onClose() {}
        /** 广告激励 */
        public void onReward() {}
    }

    /**
     * 显示激励页广告
     *
     * @param activity 活动
     * @param container 广告容器
     * @param callback 回调
     */
    public static void loadRewardVideo(Activity activity, FrameLayout container, RewardVideoCallback callback) {
        // 有容器时额外支持类型 128 的广告
        int[] supportTypes = container == null ? new int[]{32, 64, 512, 4} : new int[]{32, 64, 512, 4, 128};

        // The unit id comes from AdConfigManager under the scene name, and the requested size is
        // the full screen in dp taken from AppSettings.
        AdMore adMore = new AdMore.Builder()
                .unitId(AdConfigManager.getInstance().getValue("ad_r_video"))
                .adScene("ad_r_video").supportAdType(supportTypes)
                .adWidth(AppSettings.getInstance().getScreenWidthDp())
                .adHeight(AppSettings.getInstance().getScreenHeightDp()).build();
        adMore.setLoadListener(new OnAdLoadListener() {
            @Override
            public void onAdLoadSuccess(AdInfo adInfo) {
                super.onAdLoadSuccess(adInfo);
                if (adInfo.getAdType() == 128) {
                    // 类型 128 的广告在容器中展示
                    if (container != null) container.setVisibility(View.VISIBLE);
                }
                // Ads of other types get the same AdRender, whose container may be null; only type
                // 128 is made visible first.
                AdRender adRender = new AdRender();
                adRender.setAdContainer(container);
                adMore.showAd(activity, adRender);
            }

            @Override
            public void onAdLoadFail(AdError adError) {
                super.onAdLoadFail(adError);
                // callback may be null, and every call into it here is checked.
                if (callback != null) callback.onFailed();
            }
        });
        adMore.setShowListener(new OnAdShowListener() {
            @Override
            public void onAdShowSucceed(AdInfo adInfo) {
                super.onAdShowSucceed(adInfo);
                if (callback != null) callback.onShown();
            }

            @Override
            public void onAdShowFail(AdInfo adInfo, AdError adError) {
                super.onAdShowFail(adInfo, adError);
                if (adInfo.getAdType() == 128) {
                    // 展示失败时隐藏容器
                    if (container != null) container.setVisibility(View.GONE);
                }
                // A load failure calls onFailed without touching the container; only a failed show
                // of type 128 hides it.
                if (callback != null) callback.onFailed();
            }

            @Override
            public void onAdClick(AdInfo adInfo) {
                super.onAdClick(adInfo);
                if (callback != null) callback.onClick();
            }

            // Skip and dismiss both map to onClose, so one ad can produce two onClose calls, and
            // callers that must react once need their own guard.
            @Override
            public void onAdSkip(AdInfo adInfo) {
                super.onAdSkip(adInfo);
                if (callback != null) callback.onClose();
            }

            @Override
            public void onAdDismiss(AdInfo adInfo) {
                super.onAdDismiss(adInfo);
                if (callback != null) callback.onClose();
            }
        });
        adMore.setRewardListener(new OnAdRewardListener() {
            @Override
            public void onAdReward(AdInfo adInfo) {
                super.onAdReward(adInfo);
                if (callback != null) callback.onReward();
            }
        });
        // Starts the request; everything after this happens in the listeners registered above.
        adMore.loadAd(activity);
    }
}
