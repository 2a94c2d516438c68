/*
 * Adapts a Pangolin rewarded video ad to the TemplateAdn bidding flow. The constructor starts SDK
 * init and creates a RewardBusinessLoader. fetchPriceFromAdBody asks the loader for a priced ad
 * and reports the result through onPriceReceive or onPriceError. loadAd fetches the ad, and
 * handleLoadedAd builds the product and attaches this object and a download listener to it. SDK
 * show, click, close, completion, reward and skip callbacks are then forwarded to adAdapter
 * through the base class send methods, while destroy drops the loader so later price and load
 * calls fail at once.
 */
package com.elravo.adn.pangolin;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.elravo.adn.pangolin.PangolinBusinessLoader.IBusinessLoaderAdCallBack;
import com.elravo.adn.pangolin.PangolinBusinessLoader.IBusinessLoaderPriceCallBack;
import com.elravo.adn.pangolin.PangolinBusinessLoader.RewardBusinessLoader;
import com.elravo.api.AdError;
import com.elravo.sdk.business.adn.AdnPrice;
import com.elravo.sdk.business.adn.TemplateAdn;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdEngineBase;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.business.fetchad.BidFetchListener;
import com.elravo.sdk.util.LogUtil;

import java.util.Map;

import org.json.JSONObject;

public class PangolinRewardVideoAdn extends TemplateAdn implements TTRewardVideoAd.RewardAdInteractionListener {

    private static final String TAG = "PangolinRewardVideoAdn";

    /**
     * Holds the ad from the last successful load; handleLoadedAd sets it and attaches this class
     * as its interaction listener.
     */
    private TTRewardVideoAd rewardVideoAd;
    /**
     * Cleared by destroy. Every use checks for null first, so after destroy, price and load
     * requests fail and canFillAdAtOnce returns false.
     */
    @Nullable
    private RewardBusinessLoader rewardBusinessLoader;

    /**
     * SDK init starts here with the app key and app name from adnInfo; later price and load calls
     * gate on PangolinUtil.waitForInit rather than on this call.
     */
    public PangolinRewardVideoAdn(@NonNull AdnInfo adnInfo, @NonNull AdTask adTask) {
        super(adnInfo, adTask);
        PangolinUtil.initSdk(AdEngineBase.getApplicationContext(), adnInfo.getAdnAppKey(), adnInfo.getAppName());
        rewardBusinessLoader = new RewardBusinessLoader();
    }

    @Override
    public final void checkoutAdnSdkBuildIn() {
        // Referencing the SDK listener class forces it to resolve, so this call throws
        // NoClassDefFoundError when the Pangolin SDK is not on the classpath.
        TTAdNative.RewardVideoAdListener.class.getName();
    }

    @Override
    public boolean isReadyForShowImpl() {
        // Readiness depends only on adAdapter being non-null, not on rewardVideoAd.
        return adAdapter != null;
    }

    @Override
    public void show() {
        Activity activity = adRequest.activityRef == null ? null : adRequest.activityRef.get();
        // activityRef may be null or already cleared; either case, or a missing adapter, stops the
        // show with only a log line.
        if (activity == null || adAdapter == null) {
            LogUtil.log("Noah-Core", TAG, "pangolin reward show failed by activity is null");
            return;
        }

        // adAdapter is told first, then the SDK displays the ad; onAdShow arrives later through
        // this listener.
        adAdapter.onShow();
        rewardVideoAd.showRewardVideoAd(activity);
    }

    @Override
    public void pause() {
        // do nothing
    }

    @Override
    public void resume() {
        // do nothing
    }

    @Override
    public void destroy() {
        rewardBusinessLoader = null;
    }

    /**
     * Prefers the live activity from the request and falls back to the application context; the
     * result is handed to the loader for both price and ad fetches.
     */
    private Context fetchPriceFromSdk() {
        Activity activity = adRequest.activityRef == null ? null : adRequest.activityRef.get();
        if (activity != null) {
            return activity;
        }
        return AdEngineBase.getApplicationContext();
    }

    /**
     * A price the base class already holds (getPrice above 0) wins. Otherwise only an Integer
     * under "price" in the media extra info counts: {price=150} gives 150.0, while a null map, a
     * missing key or a Long or String value gives -1.
     */
    private double extractPrice(@NonNull TTRewardVideoAd ad) {
        if (getPrice() > 0) {
            return getPrice();
        }

        double adeCPM = -1;
        Map<String, Object> mediaExtraInfo = ad.getMediaExtraInfo();
        if (mediaExtraInfo != null) {
            Object value = mediaExtraInfo.get("price");
            if (value instanceof Integer) {
                adeCPM = (int) value;
            }
        }
        return adeCPM;
    }

    @Override
    public boolean canFillAdAtOnce() {
        return rewardBusinessLoader != null && rewardBusinessLoader.isAdReady();
    }

    @Override
    public final boolean fetchPriceFromAdBody() {
        super.fetchPriceFromAdBody();
        // Every path returns true. When init fails or the loader is gone, this method calls
        // onPriceError.
        if (!PangolinUtil.waitForInit()) {
            onPriceError();
            return true;
        }
        if (rewardBusinessLoader == null) {
            onPriceError();
            return true;
        }
        // The ali_utdid common param goes to the loader along with the placement id.
        String aliUtdid = adRequest.engine.getCommonParamsModel().getParam("ali_utdid");
        rewardBusinessLoader.fetchRewardPrice(fetchPriceFromSdk(), adnInfo.getPlacementId(), aliUtdid, new IBusinessLoaderPriceCallBack<TTRewardVideoAd>() {
            @Override
            public void onPriceCallBack(TTRewardVideoAd result) {
                // A null result or a price of 0 or less leaves priceInfo as it was, so a priceInfo
                // set earlier is still reported; with none, onPriceError fires.
                if (result != null) {
                    double priceCPM = extractPrice(result);
                    if (priceCPM > 0) {
                        priceInfo = new AdnPrice(priceCPM, "RMB", "", "");
                    }
                }
                if (priceInfo != null) {
                    onPriceReceive(priceInfo);
                } else {
                    onPriceError();
                }
            }
        });
        return true;
    }

    @Override
    public void loadAd(@NonNull BidFetchListener listener) {
        super.loadAd(listener);

        // Either check failing ends the load with INTERNAL_ERROR before reportAdRequest, so no
        // request is reported.
        if (!PangolinUtil.waitForInit() || rewardBusinessLoader == null) {
            LogUtil.log("Noah-Core", TAG, "pangolin reward is not initialized");
            onAdError(AdError.INTERNAL_ERROR);
            return;
        }

        LogUtil.log("Noah-Core", TAG, "pangolin load rewarded ad.");

        reportAdRequest();

        String aliUtdid = adRequest.engine.getCommonParamsModel().getParam("ali_utdid");
        rewardBusinessLoader.fetchRewardAd(fetchPriceFromSdk(), adnInfo.getPlacementId(), aliUtdid, new IBusinessLoaderAdCallBack<TTRewardVideoAd>() {
            @Override
            public void onAdLoaded(TTRewardVideoAd result) {
                handleLoadedAd(result);
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.log("Noah-Core", TAG, "pangolin reward onError code = " + code + " message = " + msg);
                // Every loader error becomes NO_FILL; the code and message reach only the log.
                onAdError(AdError.NO_FILL);
            }
        });
    }

    /**
     * The listener is set before buildProduct and verifyThenSendLoadResult, so SDK callbacks can
     * reach adAdapter. The instance id from PangolinUtil.getAdId keys both the monitor extras and
     * the product, and 6 is passed as the ad type to buildAdData and buildProduct.
     */
    private void handleLoadedAd(TTRewardVideoAd ad) {
        LogUtil.log("Noah-Core", TAG, "pangolin reward loaded");
        rewardVideoAd = ad;
        rewardVideoAd.setRewardAdInteractionListener(this);
        String instanceId = PangolinUtil.getAdId(ad);
        JSONObject adExtras = PangolinUtil.getMonitorJson(instanceId);
        JSONObject adData = PangolinUtil.buildAdData(6, ad.getInteractionType(), null, null, null, adExtras);
        buildProduct(instanceId, extractPrice(ad), 6, adData, true);
        // Only the active, finished and installed download states are forwarded, as event codes 5,
        // 6 and 7; idle, paused and failed are dropped.
        rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                sendAdEventCallBack(adAdapter, 5, null);
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                sendAdEventCallBack(adAdapter, 6, null);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                sendAdEventCallBack(adAdapter, 7, null);
            }
        });

        // Runs last, once the product and both listeners are in place.
        verifyThenSendLoadResult(instanceId);
    }

    @Override
    public void onAdShow() {
        LogUtil.log("Noah-Core", TAG, "pangolin reward show");
        // adAdapter.onShow was already called in show; here the show callback and event 1 are
        // sent.
        sendShowCallBack(adAdapter);
        sendAdEventCallBack(adAdapter, 1, null);
    }

    @Override
    public void onAdVideoBarClick() {
        LogUtil.log("Noah-Core", TAG, "pangolin reward clicked");
        sendClickCallBack(adAdapter);
    }

    @Override
    public void onAdClose() {
        LogUtil.log("Noah-Core", TAG, "pangolin reward closed");
        sendCloseCallBack(adAdapter);
    }

    @Override
    public void onVideoComplete() {
        sendAdEventCallBack(adAdapter, 4, null);
    }

    @Override
    public void onVideoError() {
        LogUtil.log("Noah-Core", TAG, "pangolin reward video error");
    }

    /**
     * The reward event is sent only when the reward is verified. The amount and name are only
     * logged.
     */
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
        LogUtil.log("Noah-Core", TAG, "pangolin rewarded valid = " + rewardVerify + " rewardAmount = " + rewardAmount + " rewardName = " + rewardName);
        if (rewardVerify) {
            sendAdEventCallBack(adAdapter, 3, null);
        }
    }

    @Override
    public void onSkippedVideo() {
        LogUtil.log("Noah-Core", TAG, "pangolin reward skipped");
        // A skip is reported through the same close callback as onAdClose.
        sendCloseCallBack(adAdapter);
    }
}
