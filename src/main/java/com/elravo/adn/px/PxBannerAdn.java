/*
 * Adapts the Px SDK's banner to the base banner flow. The constructor initialises PxHelper with
 * the request's activity and OAID, and it creates a loader that reports show and click events back
 * to this object. fetchPriceFromAdBody and loadAd both send their outcome through base-class
 * callbacks. A loaded ViewGroup is kept in bannerView and returned by view(). destroy drops the
 * loader, after which price and load requests fail at once.
 */
package com.elravo.adn.px;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.elravo.api.AdError;
import com.elravo.sdk.business.adn.AdnPrice;
import com.elravo.sdk.business.adn.BaseAdnBanner;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.business.fetchad.BidFetchListener;
import com.elravo.sdk.util.LogUtil;
import com.renrimex.family.client.PxBannerListener;
import com.renrimex.family.client.PxError;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class PxBannerAdn extends BaseAdnBanner implements PxBusinessLoader.BannnerBusinessLoader.IBannerActionListener {

    private static final String TAG = "PxBannerAdn";

    /**
     * Stays null until a load succeeds and is not cleared by destroy.
     */
    private ViewGroup bannerView;

    /**
     * Set to null by destroy, so every use checks it first.
     */
    @Nullable
    private PxBusinessLoader.BannnerBusinessLoader bannerLoader;

    public PxBannerAdn(AdnInfo adnInfo, AdTask baseRequestInfo) {
        super(adnInfo, baseRequestInfo);
        PxHelper.init(baseRequestInfo.activityRef, baseRequestInfo.engine.getSdkConfig().getOaid());
        bannerLoader = new PxBusinessLoader.BannnerBusinessLoader();
        // Registering here routes the loader's show and click events to onAdPresented and
        // onClicked.
        bannerLoader.setActionListener(this);
    }

    @Nullable
    private Activity fetchPriceFromSdk() {
        Activity activity = null;
        if (adRequest.activityRef != null) {
            activity = adRequest.activityRef.get();
        }
        return activity;
    }

    /**
     * Returns the requested width, or -1 when the request has no size.
     */
    private int fetchPriceFromServer() {
        int width = -1;
        if (adRequest.adSize != null) {
            width = adRequest.adSize.x;
        }
        return width;
    }

    /**
     * Returns the requested height, or -1 when the request has no size.
     */
    private int fetchPriceFromConfig() {
        int height = -1;
        if (adRequest.adSize != null) {
            height = adRequest.adSize.y;
        }
        return height;
    }

    @Override
    public final void checkoutAdnSdkBuildIn() {
        // Naming the class makes the JVM load it, so a build without the Px SDK fails here with
        // NoClassDefFoundError.
        PxBannerListener.class.getName();
    }

    @Override
    public boolean canFillAdAtOnce() {
        // Reports false after destroy, because the loader is null.
        return bannerLoader != null && bannerLoader.isAdReady();
    }

    @Nullable
    @Override
    public View view() {
        return bannerView;
    }

    @Override
    public final boolean fetchPriceFromAdBody() {
        // Always returns true, and outcomes arrive through callbacks. After destroy the loader is
        // null and the price fails at once.
        super.fetchPriceFromAdBody();
        if (bannerLoader != null) {
            if (PxHelper.isInitialized()) {
                Activity activity = fetchPriceFromSdk();
                if (activity == null) {
                    onPriceError();
                    return true;
                }

                // A non-null ViewGroup builds a price from getPrice() in "RMB". A null result
                // still reports success if priceInfo already holds a price from before.
                bannerLoader.fetchBannerPrice(activity, adnInfo.getPlacementId(), new PxBusinessLoader.IBusinessLoaderPriceCallBack<ViewGroup>() {
                    @Override
                    public void onPriceCallBack(ViewGroup cost) {
                        if (cost != null) {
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
                // Without PxHelper initialised, the price fails without contacting the SDK.
                onPriceError();
            }
        } else {
            onPriceError();
        }
        return true;
    }

    @Override
    public void loadAd(BidFetchListener bidFetchListener) {
        super.loadAd(bidFetchListener);
        WeakReference<Activity> activityRef = adRequest.activityRef;
        Activity activity = fetchPriceFromSdk();
        // A missing reference or activity, or a destroyed loader, fails before any request is sent.
        if (activityRef == null || activity == null || bannerLoader == null) {
            onAdError(AdError.INTERNAL_ERROR);
            return;
        }

        // Loading is attempted only after PxHelper reports that it is initialised; otherwise the
        // load fails with an internal error.
        if (PxHelper.isInitialized()) {
            LogUtil.log("Noah-Core", TAG, "banner load ad send");

            // The request is reported before the SDK call, so it is counted even when the load
            // later fails.
            reportAdRequest();

            bannerLoader.fetchBannerAd(activity, adnInfo.getPlacementId(), new PxBusinessLoader.IBusinessLoaderAdCallBack<ViewGroup>() {

                @Override
                public void onAdLoaded(ViewGroup adData) {
                    // The view is stored before the result is sent, so view() already returns it
                    // when listeners react.
                    bannerView = adData;
                    LogUtil.log("Noah-Core", TAG, "banner onAdLoad");

                    JSONObject jsonObject = new JSONObject();
                    // Passes the requested width and height, or -1 each when the request has no
                    // size, along with an empty JSON object.
                    buildProduct(8,
                            "", getPrice(),
                            fetchPriceFromServer(),
                            fetchPriceFromConfig(),
                            jsonObject, true);

                    verifyThenSendLoadResult("");
                }

                @Override
                public void onError(PxError error) {
                    LogUtil.log("Noah-Core", TAG, "banner onError");

                    // Every PxError is reported as the same internal error, and the SDK's details
                    // are dropped.
                    onAdError(AdError.INTERNAL_ERROR);
                }
            });
        } else {
            onAdError(AdError.INTERNAL_ERROR);
            LogUtil.log("Noah-Core", TAG, "banner is not initialized");
        }
    }

    @Override
    public void destroy() {
        // A second call does nothing, since the loader is already null.
        if (bannerLoader != null) {
            bannerLoader.destroy();
            bannerLoader = null;
        }
    }

    @Override
    public void onAdPresented() {
        LogUtil.log("Noah-Core", TAG, "banner onADShow");
        // Forwards the show to the base class with its adAdapter.
        sendShowCallBack(adAdapter);

    }

    @Override
    public void onClicked() {
        LogUtil.log("Noah-Core", TAG, "banner onADClick");
        // Forwards the click to the base class in the same way as a show.
        sendClickCallBack(adAdapter);
    }
}
