package com.elravo.adn.huichuan;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.elravo.adn.huichuan.api.RewardVideoAdLoader;
import com.elravo.adn.huichuan.view.rewardvideo.RewardVideoAd;
import com.elravo.adn.huichuan.view.rewardvideo.RewardVideoListener;
import com.elravo.api.AdError;
import com.elravo.sdk.business.adn.TemplateAdn;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.business.fetchad.BidFetchListener;
import com.elravo.sdk.util.LogUtil;

import java.util.List;

/**
 * 汇川激励视频广告
 */
public class HcRewardedAdn extends TemplateAdn implements RewardVideoAd.RewardAdListener {
    private static final String logTag = "HcRewardedAdn";

    @Nullable
    private RewardVideoAd rewardVideoAd;

    public HcRewardedAdn(AdnInfo adnInfo, AdTask adTask) {
        super(adnInfo, adTask);
        HcHelper.init(context, adnInfo);
    }

    @Override
    public final void checkoutAdnSdkBuildIn() {
        // Referencing the class throws NoClassDefFoundError when the Huichuan SDK is not bundled.
        RewardVideoAdLoader.class.getName();
    }

    @Override
    public boolean isReadyForShowImpl() {
        return adAdapter != null && rewardVideoAd != null;
    }

    @Override
    public void loadAd(BidFetchListener bidFetchListener) {
        super.loadAd(bidFetchListener);
        reportAdRequest();
        new RewardVideoAdLoader().loadAd(HcHelper.slot(adnInfo), new RewardVideoListener() {
            @Override
            public void onAdsLoaded(List<RewardVideoAd> ads) {
                // A reward ad without a video url is treated as no fill, the same as an empty
                // list.
                if (ads.isEmpty() || ads.get(0).getVideoUrl() == null) {
                    onAdError(AdError.NO_FILL);
                    return;
                }
                rewardVideoAd = ads.get(0);
                buildProduct(rewardVideoAd.adItem.adId, getPrice(), 6, null, true);
                verifyThenSendLoadResult(rewardVideoAd.adItem.adId);
            }

            @Override
            public void onError(int code, String message) {
                // Every SDK error is reported as no fill; the code and message reach only the log.
                LogUtil.log("Noah-Core", logTag, "onError", code + " " + message);
                onAdError(AdError.NO_FILL);
            }
        });
    }

    /**
     * Plays in the request's activity, else from the application context.
     */
    @Override
    public void show() {
        // Does nothing before a successful load or after destroy.
        if (rewardVideoAd != null && adAdapter != null) {
            adAdapter.onShow();
            // The request's activity is held weakly. If there is no reference, or it has been
            // collected, the ad plays from the adn's context.
            Activity activity = adRequest.activityRef == null ? null : adRequest.activityRef.get();
            rewardVideoAd.show(activity != null ? activity : context, this);
        }
    }

    @Override
    public void destroy() {
        rewardVideoAd = null;
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void onAdShow() {
        // A show also sends event 1 alongside the show callback. Completion and reward send 4 and
        // 3 separately.
        sendShowCallBack(adAdapter);
        sendAdEventCallBack(adAdapter, 1, null);
    }

    @Override
    public void onAdClicked() {
        sendClickCallBack(adAdapter);
    }

    @Override
    public void onVideoComplete() {
        sendAdEventCallBack(adAdapter, 4, null);
    }

    @Override
    public void onReward() {
        sendAdEventCallBack(adAdapter, 3, null);
    }

    @Override
    public void onAdClose() {
        sendCloseCallBack(adAdapter);
    }
}
