/*
 * Adapts a third-party rewarded video SDK to the template ad lifecycle. The constructor
 * initializes the SDK helper and registers itself as the action listener of a reward loader.
 * Bidding asks that loader for a price, loading asks it for an ad and keeps the returned reward
 * object, and show plays it. Loader callbacks for exposure, click, reward and close are relayed to
 * the current adAdapter. Price and load both need a live activity and an initialized helper, and
 * destroy drops the loader so later calls fall into their error branches.
 */
package com.elravo.adn.px;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.elravo.api.AdError;
import com.elravo.sdk.business.adn.AdnPrice;
import com.elravo.sdk.business.adn.TemplateAdn;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.business.fetchad.BidFetchListener;
import com.elravo.sdk.util.LogUtil;
import com.renrimex.family.client.PxError;
import com.renrimex.family.client.PxReward;
import com.renrimex.family.client.PxRewardListener;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 拍宣激励视频广告
 */
public class PxRewardedVideoAdn extends TemplateAdn implements PxBusinessLoader.RewardBusinessLoader.IRewardActionListener {

    private static final String logTag = "PxReward";

    @Nullable
    private PxReward pxReward;
    @Nullable
    private PxBusinessLoader.RewardBusinessLoader rewardLoader;

    /**
     * Runs the helper init on each construction with the task's activity reference and OAID;
     * registering this as listener is what routes the loader's exposure, click, reward and close
     * events to the callbacks below.
     */
    public PxRewardedVideoAdn(AdnInfo adPlatformInfo, AdTask adRequest) {
        super(adPlatformInfo, adRequest);
        PxHelper.init(adRequest.activityRef, adRequest.engine.getSdkConfig().getOaid());
        rewardLoader = new PxBusinessLoader.RewardBusinessLoader();
        rewardLoader.setActionListener(this);
    }

    /**
     * Only touching the listener class forces it to load, so this throws NoClassDefFoundError when
     * the SDK library is absent from the build.
     */
    @Override
    public final void checkoutAdnSdkBuildIn() {
        PxRewardListener.class.getName();
    }

    /**
     * Returns the activity still held by the task's weak reference, or null if the reference is
     * unset or the activity was collected.
     */
    @Nullable
    private Activity fetchPriceFromSdk() {
        WeakReference<Activity> activityRef = adRequest.activityRef;
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (activity != null) {
                return activity;
            }
        }

        return null;
    }

    @Override
    public boolean canFillAdAtOnce() {
        return rewardLoader != null && rewardLoader.isAdReady();
    }

    @Override
    public boolean isReadyForShowImpl() {
        return (adAdapter != null && pxReward != null);
    }

    /**
     * Always returns true; the outcome reaches the framework asynchronously through onPriceReceive
     * or onPriceError, and the error path is taken at once when the loader is gone, the helper is
     * not initialized or no activity remains.
     */
    @Override
    public final boolean fetchPriceFromAdBody() {
        super.fetchPriceFromAdBody();
        if(rewardLoader != null) {
            if(!PxHelper.isInitialized()){
                onPriceError();
                return true;
            }
            Activity activity = fetchPriceFromSdk();
            if(activity == null){
                onPriceError();
                return true;
            }
            rewardLoader.fetchRewardPrice(activity, adnInfo.getPlacementId(), new PxBusinessLoader.IBusinessLoaderPriceCallBack<PxReward>() {
                @Override
                public void onPriceCallBack(PxReward pxReward) {
                    // A non-null reward refreshes priceInfo from getPrice(); a null one leaves any
                    // earlier priceInfo in place, and only a null priceInfo reports an error.
                    if(pxReward != null){
                        priceInfo = new AdnPrice(getPrice(), "RMB", "", "");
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

        Activity activity = fetchPriceFromSdk();
        if(activity != null && rewardLoader != null) {
            if (PxHelper.isInitialized()) {
                LogUtil.log("Noah-Core",logTag,"reward load ad");
                // The request is reported only after the activity, loader and init checks pass, so
                // failed preconditions never count as a request.
                reportAdRequest();
                rewardLoader.fetchRewardAd(activity, adnInfo.getPlacementId(), new PxBusinessLoader.IBusinessLoaderAdCallBack<PxReward>() {
                    @Override
                    public void onAdLoaded(PxReward pxReward) {
                        LogUtil.log("Noah-Core",logTag,"reward onAdLoad");
                        // Keeping the reward here is what makes isReadyForShowImpl and show
                        // succeed.
                        PxRewardedVideoAdn.this.pxReward = pxReward;

                        JSONObject renderFeatures = new JSONObject();
                        buildProduct("", getPrice(), 6, renderFeatures, true);

                        verifyThenSendLoadResult("");
                    }

                    @Override
                    public void onError(PxError pxError) {
                        LogUtil.log("Noah-Core",logTag,"reward onError: " + pxError.getErrorMessage());
                        onAdError(AdError.INTERNAL_ERROR);
                    }
                });
            } else {
                onAdError(AdError.INTERNAL_ERROR);
                LogUtil.log("Noah-Core",logTag,"not initialized");
            }
        }else{
            onAdError(AdError.INTERNAL_ERROR);
        }
    }

    @Override
    public void show() {
        if (pxReward != null && adAdapter != null) {
            adAdapter.onShow();
            pxReward.showAd();
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {
        if (pxReward != null) {
            pxReward.onDestroy();
            pxReward = null;
        }
        // Clearing the loader makes canFillAdAtOnce false and sends later price or load calls to
        // their error branches.
        rewardLoader = null;
    }

    @Override
    public void onAdExposed() {
        LogUtil.log("Noah-Core",logTag,"reward onADExpose");
        sendShowCallBack(adAdapter);
        sendAdEventCallBack(adAdapter, 1, null);
    }

    @Override
    public void onAdClicked() {
        LogUtil.log("Noah-Core",logTag,"reward onADClick");
        sendClickCallBack(adAdapter);
    }

    @Override
    public void onRewards() {
        LogUtil.log("Noah-Core",logTag,"reward onReward");

        // Each reward sends two ad events, code 4 followed by code 3.
        sendAdEventCallBack(adAdapter, 4, null);
        sendAdEventCallBack(adAdapter, 3, null);
    }

    @Override
    public void onAdClosed() {
        LogUtil.log("Noah-Core",logTag,"reward onADClose");
        sendCloseCallBack(adAdapter);
    }


}
