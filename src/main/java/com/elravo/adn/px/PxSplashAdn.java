/*
 * Adapts a third-party splash SDK to the image ad lifecycle, following the same price, load and
 * show path as the rewarded adapter but rendering into a full-size container added to the host
 * view. Loading builds the product with a bundled logo bitmap, and SDK failures during load are
 * reported as no fill. The listener callbacks share three fields: ticks record the time left, and
 * the first click is recorded and reported once. The first dismiss uses both of these to choose
 * which close event to send.
 */
package com.elravo.adn.px;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.elravo.api.AdError;
import com.elravo.sdk.business.adn.AdnPrice;
import com.elravo.sdk.business.adn.ImageAdn;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.business.fetchad.BidFetchListener;
import com.elravo.sdk.ui.SplashContainerView;
import com.elravo.sdk.util.ContextUtils;
import com.elravo.sdk.util.LogUtil;
import com.elravo.sdk.util.ResourceUtil;
import com.renrimex.family.client.PxError;
import com.renrimex.family.client.PxSplash;
import com.renrimex.family.client.PxSplashListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * 拍宣开屏广告
 */
public class PxSplashAdn extends ImageAdn implements PxBusinessLoader.SplashBusinessLoader.ISplashActionListener {
    private static final String logTag = "PxSplashAdn";

    @Nullable
    private PxSplash pxSplash;
    @Nullable
    private PxBusinessLoader.SplashBusinessLoader splashLoader;

    /**
     * Both flags only go from false to true, so dismiss and click are each handled once per
     * instance.
     */
    private boolean dismissed;
    private boolean clicked;

    /**
     * Time left from the latest tick; starting at Long.MAX_VALUE means a dismiss that arrives
     * before any tick never falls below the one-second threshold in onDismiss.
     */
    private long remainingMillis = Long.MAX_VALUE;

    public PxSplashAdn(AdnInfo adPlatformInfo, AdTask adRequest) {
        super(adPlatformInfo, adRequest);
        PxHelper.init(adRequest.activityRef, adRequest.engine.getSdkConfig().getOaid());
        splashLoader = new PxBusinessLoader.SplashBusinessLoader();
        splashLoader.setActionListener(this);
    }

    @Override
    public void destroy() {
        if (pxSplash != null) {
            pxSplash.onDestroy();
            pxSplash = null;
        }
        splashLoader = null;
    }

    @Override
    public void show(ViewGroup parentView) {
        if (pxSplash != null && adAdapter != null) {
            // adAdapter.onShow is deferred until the container is attached, and the null check
            // covers the adapter being cleared before that happens.
            SplashContainerView pxSplashContainer = new SplashContainerView(context, new SplashContainerView.AttachListener() {
                @Override
                public void onAttachShow() {
                    if (adAdapter != null) {
                        adAdapter.onShow();
                    }
                }
            });
            // The container fills the parent and is added before showAd, so the SDK renders into a
            // view already in the hierarchy.
            parentView.addView(pxSplashContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            pxSplash.showAd(pxSplashContainer);
        }
    }

    @Override
    public final void checkoutAdnSdkBuildIn() {
        PxSplashListener.class.getName();
    }

    @Override
    public boolean isReadyForShowImpl() {
        return adAdapter != null && pxSplash != null;
    }

    @Override
    public boolean canFillAdAtOnce() {
        return splashLoader != null && splashLoader.isAdReady();
    }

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
    public final boolean fetchPriceFromAdBody() {
        super.fetchPriceFromAdBody();
        if(splashLoader != null) {
            if(!PxHelper.isInitialized()){
                onPriceError();
                return true;
            }
            Activity activity = fetchPriceFromSdk();
            if(activity == null){
                onPriceError();
                return true;
            }
            splashLoader.fetchSplashPrice(activity, adnInfo.getPlacementId(), new PxBusinessLoader.IBusinessLoaderPriceCallBack<PxSplash>() {
                @Override
                public void onPriceCallBack(PxSplash pxSplash) {
                    if(pxSplash != null){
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
        // Unlike the rewarded adapter, the init check comes first, so it fails before the activity
        // lookup and before any request is reported.
        if (!PxHelper.isInitialized()) {
            onAdError(AdError.INTERNAL_ERROR);
            return;
        }
        Activity activity = fetchPriceFromSdk();
        if(activity != null && splashLoader != null) {
            reportAdRequest();
            splashLoader.fetchSplashAd(activity, adnInfo.getPlacementId(), new PxBusinessLoader.IBusinessLoaderAdCallBack<PxSplash>() {
                @Override
                public void onAdLoaded(PxSplash pxSplash) {
                    LogUtil.log("Noah-Core",logTag,"onAdLoaded");
                    PxSplashAdn.this.pxSplash = pxSplash;

                    // Decodes the bundled logo by resource name and passes it to buildProduct as
                    // the brand image.
                    Bitmap brandBitmap = BitmapFactory.decodeResource(PxSplashAdn.this.context.getResources(), ResourceUtil.getDrawableId(PxSplashAdn.this.context, "noah_sdk_px_ad_logo"));
                    buildProduct("", getPrice(), 7, brandBitmap, null, true);

                    verifyThenSendLoadResult("");
                }

                @Override
                public void onError(PxError pxError) {
                    // SDK load errors map to NO_FILL here, while a missing activity, loader or
                    // initialization maps to INTERNAL_ERROR.
                    onAdError(AdError.NO_FILL);
                    LogUtil.log("Noah-Core",logTag,"onAdError", "error code:" + pxError.getErrorCode());
                }
            });
        }else{
            onAdError(AdError.INTERNAL_ERROR);
        }
    }

    @Override
    public void onDismiss() {
        LogUtil.log("Noah-Core",logTag,"onAdDismissed");
        // Guarding on dismissed makes repeated dismiss callbacks send nothing.
        if (dismissed) {
            return;
        }
        dismissed = true;
        // After a click, if the container's context class is not the current top activity, dismiss
        // ends here without any event; dismissed is already set, so later calls stay silent.
        if (adRequest.container != null && clicked && !adRequest.container.getContext().getClass().getName().equals(ContextUtils.getTopActivityName(context))) {
            return;
        }
        // Event 11 is sent when under one second was left or the ad was clicked, otherwise 10; for
        // example a last tick of 800 ms gives 11, and 3000 ms with no click gives 10.
        if (remainingMillis < TimeUnit.SECONDS.toMillis(1)) {
            sendAdEventCallBack(adAdapter, 11, null);
        } else if (clicked) {
            sendAdEventCallBack(adAdapter, 11, null);
        } else {
            sendAdEventCallBack(adAdapter, 10, null);
        }
    }

    @Override
    public void onExposed() {
        LogUtil.log("Noah-Core",logTag,"onAdExposure");
        sendShowCallBack(adAdapter);
    }

    @Override
    public void onPresented() {
        LogUtil.log("Noah-Core",logTag,"onPresented");
    }

    @Override
    public void onClicked() {
        LogUtil.log("Noah-Core",logTag,"onAdClicked");
        // Only the first click sends a click callback and marks clicked for onDismiss.
        if(!clicked) {
            clicked = true;
            sendClickCallBack(adAdapter);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Stores only the latest value, which onDismiss compares against one second.
        remainingMillis = millisUntilFinished;
        LogUtil.log("Noah-Core",logTag,"onAdTick: " + millisUntilFinished);
    }
}
