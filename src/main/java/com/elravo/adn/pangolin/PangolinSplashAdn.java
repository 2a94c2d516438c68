/*
 * Adapts a Pangolin splash ad to the ImageAdn bidding flow. The constructor starts SDK init and
 * creates a SplashBusinessLoader, which serves both the price fetch and the ad fetch, each given a
 * render flag read from server config. handleLoadedAd stores the ad, registers this object as its
 * listener and builds the product with a logo bitmap. show wraps the SDK splash view in a
 * countdown view or a plain container depending on preloadTimeout. The clicked flag is shared by
 * the countdown view's click handler and onAdClicked, so onAdClicked stops reporting once a click
 * has been sent.
 */
package com.elravo.adn.pangolin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.elravo.adn.pangolin.PangolinBusinessLoader.IBusinessLoaderAdCallBack;
import com.elravo.adn.pangolin.PangolinBusinessLoader.IBusinessLoaderPriceCallBack;
import com.elravo.adn.pangolin.PangolinBusinessLoader.SplashBusinessLoader;
import com.elravo.api.AdError;
import com.elravo.sdk.business.adn.AdnPrice;
import com.elravo.sdk.business.adn.ImageAdn;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdEngineBase;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.business.fetchad.BidFetchListener;
import com.elravo.sdk.ui.SkipCountdownView;
import com.elravo.sdk.ui.SplashContainerView;
import com.elravo.sdk.util.LogUtil;
import com.elravo.sdk.util.ResourceUtil;

import java.util.Map;

import org.json.JSONObject;

public class PangolinSplashAdn extends ImageAdn implements TTSplashAd.AdInteractionListener {

    private static final String TAG = "PangolinSplashAdn";

    /**
     * Set by handleLoadedAd; show returns early while it is null.
     */
    private TTSplashAd splashAd;
    /**
     * Cleared by destroy; every use checks for null, so later price and load calls fail and
     * canFillAdAtOnce returns false.
     */
    @Nullable
    private SplashBusinessLoader splashBusinessLoader;
    /**
     * Once true, onAdClicked sends nothing more; nothing in this class resets it.
     */
    private boolean clicked;

    public PangolinSplashAdn(@NonNull AdnInfo adnInfo, @NonNull AdTask adTask) {
        super(adnInfo, adTask);
        PangolinUtil.initSdk(AdEngineBase.getApplicationContext(), adnInfo.getAdnAppKey(), adnInfo.getAppName());
        splashBusinessLoader = new SplashBusinessLoader();
    }

    @Override
    public void destroy() {
        splashBusinessLoader = null;
    }

    @Override
    public void show(ViewGroup container) {
        // Without a loaded ad or an adapter, the container is left untouched.
        if (splashAd == null || adAdapter == null) {
            return;
        }

        // Clearing first leaves this wrapper as the only child of the container.
        container.removeAllViews();

        // A positive preloadTimeout selects the countdown wrapper and is handed to it; zero or
        // less uses the plain SplashContainerView.
        if (adRequest.preloadTimeout > 0) {
            SkipCountdownView skipCountdownView = new SkipCountdownView(fetchPriceFromSdk(),
                    adRequest.preloadTimeout, new SkipCountdownView.SkipListener() {
                @Override
                public void onAttachShow() {
                    // adAdapter may be null when the view attaches, so onShow is skipped then.
                    if (adAdapter != null) {
                        adAdapter.onShow();
                    }
                }

                @Nullable
                @Override
                public View getSkipView(ViewGroup root) {
                    // Finds the SDK's skip button by resource name inside the splash view;
                    // findViewById may return null, which the Nullable return allows.
                    int id = ResourceUtil.getId(context, "tt_splash_skip_btn");
                    return root.findViewById(id);
                }

                @Override
                public void onClick() {
                    // Setting the flag before sending means a later onAdClicked from the SDK sends
                    // no further click.
                    clicked = true;
                    sendClickCallBack(adAdapter);
                }
            });
            skipCountdownView.addView(splashAd.getSplashView(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(skipCountdownView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            SplashContainerView splashContainerView = new SplashContainerView(fetchPriceFromSdk(), new SplashContainerView.AttachListener() {
                @Override
                public void onAttachShow() {
                    if (adAdapter != null) {
                        adAdapter.onShow();
                    }
                }
            });
            splashContainerView.addView(splashAd.getSplashView(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(splashContainerView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public final void checkoutAdnSdkBuildIn() {
        TTAdNative.SplashAdListener.class.getName();
    }

    /**
     * Prefers the live activity from the request and falls back to the application context when
     * the reference is absent or cleared.
     */
    private Context fetchPriceFromSdk() {
        Activity activity = adRequest.activityRef == null ? null : adRequest.activityRef.get();
        if (activity != null) {
            return activity;
        }
        return AdEngineBase.getApplicationContext();
    }

    private boolean fetchPriceFromServer() {
        // Reads hcsdk_splash_render_type for this slot and adn, defaulting to -1; only 1 yields
        // true, so 0 or a missing key gives false. The flag goes to both the price and the ad
        // fetch.
        int priceSource = adRequest.engine.getConfig().getAdnInt(adRequest.slotKey, adnInfo.getAdnId(), "hcsdk_splash_render_type", -1);
        return priceSource == 1;
    }

    @Override
    public final boolean fetchPriceFromAdBody() {
        super.fetchPriceFromAdBody();
        // Every path returns true. When init fails or the loader is gone, the price fails at once.
        if (!PangolinUtil.waitForInit()) {
            onPriceError();
            return true;
        }
        if (splashBusinessLoader == null) {
            onPriceError();
            return true;
        }
        splashBusinessLoader.fetchSplashPrice(fetchPriceFromSdk(), fetchPriceFromServer(),
                adnInfo.getPlacementId(), new IBusinessLoaderPriceCallBack<TTSplashAd>() {
                    @Override
                    public void onPriceCallBack(TTSplashAd result) {
                        // A null result or a price of 0 or less leaves priceInfo as it was; if it
                        // is still null, onPriceError fires.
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

        // On failure INTERNAL_ERROR is sent before logging, and reportAdRequest is skipped.
        if (!PangolinUtil.waitForInit() || splashBusinessLoader == null) {
            onAdError(AdError.INTERNAL_ERROR);
            LogUtil.log("Noah-Core", TAG, "pangolin splash is not initialized");
            return;
        }

        reportAdRequest();

        // Unlike the price fetch, this call also passes adRequest.status.
        splashBusinessLoader.fetchSplashAd(fetchPriceFromSdk(), fetchPriceFromServer(),
                adnInfo.getPlacementId(), adRequest.status, new IBusinessLoaderAdCallBack<TTSplashAd>() {

                    @Override
                    public void onAdLoaded(TTSplashAd result) {
                        handleLoadedAd(result);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        LogUtil.log("Noah-Core", TAG, "pangolin splash onError code = " + code + " message = " + msg);
                        // Keeps the loader's code and message inside an AdError whose first
                        // argument is 1002, instead of collapsing them.
                        onAdError(new AdError(1002, code, msg));
                    }
                });

        LogUtil.log("Noah-Core", TAG, "pangolin load splash ad.");
    }

    @Override
    public boolean isReadyForShowImpl() {
        return adAdapter != null;
    }

    @Override
    public boolean canFillAdAtOnce() {
        return splashBusinessLoader != null && splashBusinessLoader.isAdReady();
    }

    /**
     * A price the base class already holds wins; otherwise only an Integer under "price" counts,
     * e.g. 200 gives 200.0 and anything else gives -1.
     */
    private double extractPrice(@NonNull TTSplashAd ad) {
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

    private void handleLoadedAd(TTSplashAd ad) {
        // A null ad ends the load with NO_FILL before any state is changed.
        if (ad == null) {
            onAdError(AdError.NO_FILL);
            return;
        }
        LogUtil.log("Noah-Core", TAG, "pangolin splash loaded");
        splashAd = ad;
        // The listener is set before buildProduct and verifyThenSendLoadResult, so SDK callbacks
        // can reach adAdapter.
        splashAd.setSplashInteractionListener(PangolinSplashAdn.this);
        String instanceId = PangolinUtil.getAdId(splashAd);
        JSONObject adExtras = PangolinUtil.getMonitorJson(instanceId);
        JSONObject adData = PangolinUtil.buildAdData(7, ad.getInteractionType(), null, null, null, adExtras);
        // The logo is decoded from the noah_pangolin_logo drawable and passed to buildProduct with
        // ad type 7.
        Bitmap adLogoBitmap = BitmapFactory.decodeResource(context.getResources(), ResourceUtil.getDrawableId(context, "noah_pangolin_logo"));
        buildProduct(instanceId, extractPrice(ad), 7, adLogoBitmap, adData, true);

        verifyThenSendLoadResult(instanceId);
    }

    @Override
    public void onAdClicked(View view, int type) {
        LogUtil.log("Noah-Core", TAG, "pangolin splash clicked");
        // Drops the click once one has been sent, whether from here or from the countdown view's
        // onClick.
        if (clicked) {
            return;
        }
        clicked = true;
        sendClickCallBack(adAdapter);

    }

    @Override
    public void onAdShow(View view, int type) {
        LogUtil.log("Noah-Core", TAG, "pangolin splash show");
        // Only the show callback is sent here; adAdapter.onShow comes from the wrapper's
        // onAttachShow.
        sendShowCallBack(adAdapter);
    }

    @Override
    public void onAdSkip() {
        LogUtil.log("Noah-Core", TAG, "pangolin splash skip");
        // Skip and time over are sent as distinct event codes, 10 and 11, with no close callback
        // from this class.
        sendAdEventCallBack(adAdapter, 10, null);
    }

    @Override
    public void onAdTimeOver() {
        LogUtil.log("Noah-Core", TAG, "pangolin splash time over");
        sendAdEventCallBack(adAdapter, 11, null);
    }
}
