/*
 * Adapts a GDT rewarded video to the SDK's TemplateAdn flow. The constructor starts the GDT SDK
 * and wires up a RewardBusinessLoader, which fetches bid prices and loads ads, and it registers
 * this object for playback events. fetchPriceFromAdBody and loadAd both wait for SDK init and read
 * the same mute setting before handing work to the loader. A loaded ad is kept in rewardVideoAd
 * and turned into a product with a price and click tag. That ad is shown only while it is unshown
 * and more than one second from expiry, and playback callbacks become show, click, close and
 * numbered ad event callbacks on adAdapter.
 */
package com.elravo.adn.tencent;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.adn.tencent.TencentBusinessLoader.IBusinessLoaderAdCallBack;
import com.elravo.adn.tencent.TencentBusinessLoader.IBusinessLoaderPriceCallBack;
import com.elravo.adn.tencent.TencentBusinessLoader.RewardBusinessLoader;
import com.elravo.sdk.business.adn.AdnPrice;
import com.elravo.sdk.business.adn.TemplateAdn;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdEngineBase;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.business.fetchad.BidFetchListener;
import com.elravo.sdk.util.LogUtil;
import com.elravo.sdk.util.StringUtil;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import org.json.JSONObject;

public class TencentRewardedVideoAdn extends TemplateAdn implements RewardBusinessLoader.IRewardActionListener {
    private final static String TAG = "TencentRewardedVideoAdn";

    /**
     * Set only when a load succeeds; show, readiness and close reporting all read it.
     */
    @Nullable
    private RewardVideoAD rewardVideoAd;

    /**
     * Cleared by destroy; after that, canFillAdAtOnce returns false and price fetches and loads
     * fail with errors instead of reaching the loader.
     */
    @Nullable
    private RewardBusinessLoader rewardLoader;

    public TencentRewardedVideoAdn(AdnInfo adnInfo, AdTask adTask) {
        super(adnInfo, adTask);
        TencentAdHelper.initGdtSdk(AdEngineBase.getApplicationContext(), adnInfo.getAdnAppKey());
        rewardLoader = new RewardBusinessLoader();
        rewardLoader.setActionListener(this);
    }

    /**
     * Returns the requesting Activity while its reference still holds one, otherwise the
     * application context.
     */
    private Context fetchPriceFromSdk() {
        Activity mActivity = adRequest.activityRef == null ? null : adRequest.activityRef.get();
        return mActivity == null ? AdEngineBase.getApplicationContext() : mActivity;
    }

    private double getRewardEcpmPrice(@NonNull RewardVideoAD ad) {
        return getPrice() > 0 ? getPrice() : StringUtil.toDouble(ad.getECPMLevel());
    }

    @Override
    public boolean canFillAdAtOnce() {
        // True when the loader reports a ready ad; false once destroy has cleared the loader.
        return rewardLoader != null && rewardLoader.isAdReady();

    }

    @Override
    public final boolean fetchPriceFromAdBody() {
        super.fetchPriceFromAdBody();
        // Returns true on every path. While init is not ready, the price fails at once.
        if (!TencentAdHelper.waitForInit()) {
            onPriceError();
            return true;
        }
        if (rewardLoader != null) {
            // The config value defaults to 1 (muted), and the loader receives its negation.
            boolean muted = getAdContext().getConfig().getAdnInt(getSlotKey(),
                    adnInfo.getAdnId(), "hcsdk_video_play_mutely", 1) == 1;
            rewardLoader.fetchRewardPrice(fetchPriceFromSdk(), adnInfo.getPlacementId(), !muted, new IBusinessLoaderPriceCallBack<RewardVideoAD>() {
                @Override
                public void onPriceCallBack(RewardVideoAD price) {
                    if (price != null) {
                        double ecpm = getRewardEcpmPrice(price);
                        if (ecpm > 0) {
                            // Only a positive ECPM creates a price; zero or negative leaves
                            // priceInfo as it was, so the branch below reports an error unless a
                            // price was already held.
                            priceInfo = new AdnPrice(ecpm, "RMB", "", "");
                        }
                    }
                    if (priceInfo != null) {
                        onPriceReceive(priceInfo);
                    } else {
                        onPriceError();
                    }
                }
            });
        } else {
            onPriceError();
        }
        return true;
    }

    @Override
    public void loadAd(BidFetchListener bidFetchListener) {
        super.loadAd(bidFetchListener);
        // Fails the load with INTERNAL_ERROR when SDK init does not complete or destroy has run,
        // before any request is reported.
        if (!TencentAdHelper.waitForInit() || rewardLoader == null) {
            onAdError(com.elravo.api.AdError.INTERNAL_ERROR);
            LogUtil.log("Noah-Core", TAG, "reward is not initialized");
            return;
        }
        LogUtil.log("Noah-Core", TAG, "reward load ad send");
        // Reached only after the init and loader checks pass, so failed preconditions report no
        // request.
        reportAdRequest();
        boolean muted = getAdContext().getConfig().getAdnInt(getSlotKey(),
                adnInfo.getAdnId(), "hcsdk_video_play_mutely", 1) == 1;
        rewardLoader.fetchRewardAd(fetchPriceFromSdk(), adnInfo.getPlacementId(), !muted, new IBusinessLoaderAdCallBack<RewardVideoAD>() {
            @Override
            public void onAdLoaded(RewardVideoAD air) {
                onRewardAdLoaded(air);
            }

            @Override
            public void onError(AdError e) {
                // Logs and fails the load with INTERNAL_ERROR for every SDK load error, never
                // NO_FILL.
                fetchPriceFromConfig();
            }
        });
    }

    @Override
    public void show() {
        // A missing, already shown or near-expiry ad, or a missing adapter, gets a close callback
        // instead of being shown.
        if (!isReadyForShowImpl() || adAdapter == null) {
            sendCloseCallBack(adAdapter);
            return;
        }
        if (rewardVideoAd != null) {
            // The adapter is told about the show before the SDK plays the ad.
            adAdapter.onShow();
            rewardVideoAd.showAD();
            LogUtil.log("Noah-Core", TAG, "reward show result : " + true);
        }
    }

    @Override
    public void destroy() {
        rewardVideoAd = null;
        rewardLoader = null;
    }

    @Override
    public final void checkoutAdnSdkBuildIn() {
        // The class literal makes the JVM load the listener class, so a build without the GDT SDK
        // fails here with a class loading error.
        RewardVideoADListener.class.getName();
    }

    @Override
    public boolean isReadyForShowImpl() {
        // Ready means an ad is held, has not been shown, and is not within one second of its
        // expiry.
        return rewardVideoAd != null && !rewardVideoAd.hasShown() && fetchPriceFromServer();
    }

    /**
     * Example: with an expire timestamp of 60000 ms, an elapsedRealtime of 59200 fails because
     * 59200 is not below 59000, so the ad counts as expired one second early.
     */
    private boolean fetchPriceFromServer() {
        // 过期预留1s缓冲时间
        return rewardVideoAd != null && SystemClock.elapsedRealtime() < rewardVideoAd.getExpireTimestamp() - 1000L;
    }

    private void onRewardAdLoaded(@NonNull RewardVideoAD ad) {
        LogUtil.log("Noah-Core", TAG, "reward onAdLoad");
        // Stored before the product is built, so readiness and show checks see this ad as soon as
        // the load result goes out.
        rewardVideoAd = ad;

        // Type code 6 is passed to both the ad JSON and the product, and the click tag from the
        // reflected JSON is also handed to verifyThenSendLoadResult.
        JSONObject reflectJson = TencentAdHelper.reflectJsonObject(ad, TencentAdHelper.SUPER_PATH);
        String clickTag = TencentAdHelper.getClickTag(reflectJson);
        JSONObject adJson = TencentAdHelper.buildAdJson(6, reflectJson);
        double price = getRewardEcpmPrice(rewardVideoAd);
        buildProduct(clickTag, price, 6, adJson, true);
        verifyThenSendLoadResult(clickTag);
    }


    private void fetchPriceFromConfig() {
        LogUtil.log("Noah-Core", TAG, "reward onError");
        onAdError(com.elravo.api.AdError.INTERNAL_ERROR);
    }

    @Override
    public void onVideoCached() {
        LogUtil.log("Noah-Core", TAG, "reward onVideoCached");
    }

    @Override
    public void onADShow() {
        LogUtil.log("Noah-Core", TAG, "reward onADShow");
    }

    @Override
    public void onADExpose() {
        LogUtil.log("Noah-Core", TAG, "reward onADExpose");
        // Exposure, not onADShow, drives the show callback and ad event 1.
        sendShowCallBack(adAdapter);
        sendAdEventCallBack(adAdapter, 1, null);
    }

    @Override
    public void pause() {
        // do not support
    }

    @Override
    public void resume() {
        // do not support
    }

    @Override
    public void onReward() {
        LogUtil.log("Noah-Core", TAG, "reward onReward");
        // Reward and video completion are reported as ad events 3 and 4 respectively.
        sendAdEventCallBack(adAdapter, 3, null);
    }

    @Override
    public void onADClick() {
        LogUtil.log("Noah-Core", TAG, "reward onADClick");
        sendClickCallBack(adAdapter);
    }

    @Override
    public void onVideoComplete() {
        LogUtil.log("Noah-Core", TAG, "reward onVideoComplete");
        sendAdEventCallBack(adAdapter, 4, null);
    }

    @Override
    public void onADClose() {
        // Closes arriving after destroy are dropped, because destroy cleared the ad.
        if (rewardVideoAd != null) {
            LogUtil.log("Noah-Core", TAG, "reward onADClose");
            sendCloseCallBack(adAdapter);
        }
    }
}
