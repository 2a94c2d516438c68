/*
 * Adapts a GDT splash ad to the SDK's ImageAdn flow. The constructor starts the GDT SDK and wires
 * up a SplashBusinessLoader, which fetches prices and ads and calls back into this object for
 * display events. Price fetching and loading both need a live Activity from the request and fail
 * at once without one. A loaded ad is priced through the drive policy's ECPM level map when one
 * exists, then built into a product with a logo bitmap. show places the ad in a skip countdown
 * view or a plain container, picked by the request's preload timeout. The clicked, dismissed,
 * remainingTime and expireTimestamp fields, filled by SDK and view callbacks, drive click
 * deduplication, the single dismissal event and readiness.
 */
package com.elravo.adn.tencent;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.adn.tencent.TencentBusinessLoader.IBusinessLoaderAdCallBack;
import com.elravo.adn.tencent.TencentBusinessLoader.IBusinessLoaderPriceCallBack;
import com.elravo.adn.tencent.TencentBusinessLoader.SplashBusinessLoader;
import com.elravo.api.AdError;
import com.elravo.sdk.business.adn.AdnPrice;
import com.elravo.sdk.business.adn.ImageAdn;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdEngineBase;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.business.fetchad.BidFetchListener;
import com.elravo.sdk.ui.SkipCountdownView;
import com.elravo.sdk.ui.SplashContainerView;
import com.elravo.sdk.util.ResourceUtil;
import com.elravo.sdk.util.LogUtil;
import com.elravo.sdk.util.StringUtil;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

import java.util.HashMap;

import org.json.JSONObject;

public class TencentSplashAdn extends ImageAdn implements SplashBusinessLoader.ISplashActionListener {

    private static final String TAG = "TencentSplashAdn";

    @Nullable
    private SplashAD splashAd;
    /**
     * Stays 0 until onADExpireTimestamp arrives, so the ad is not ready for show before that.
     */
    private long expireTimestamp = 0L;
    /**
     * Starts at Long.MAX_VALUE so a dismissal before any tick counts as having time left.
     */
    private long remainingTime = Long.MAX_VALUE;

    /**
     * Set by either the skip view's click or the SDK click; it suppresses repeat click callbacks
     * and the dismissal event.
     */
    private boolean clicked;
    /**
     * Keeps the dismissal event to at most one per instance.
     */
    private boolean dismissed;
    @Nullable
    private SplashBusinessLoader splashLoader;

    public TencentSplashAdn(AdnInfo adnInfo, AdTask adTask) {
        super(adnInfo, adTask);
        TencentAdHelper.initGdtSdk(AdEngineBase.getApplicationContext(), adnInfo.getAdnAppKey());
        splashLoader = new SplashBusinessLoader();
        splashLoader.setActionListener(this);
    }

    /**
     * Returns null when the request has no activity reference or the Activity is gone; every
     * caller treats null as an error or a no-op.
     */
    @Nullable
    private Activity fetchPriceFromSdk() {
        return adRequest.activityRef == null ? null : adRequest.activityRef.get();
    }

    private double getSplashEcpmPrice(@NonNull SplashAD ad) {
        if (adRequest.drivePolicy != null) {
            HashMap<String, Integer> ecpmMap = adRequest.drivePolicy.getEcpmLevelMap(adnInfo.getAdnId(), adnInfo.getPlacementId());
            if (ecpmMap != null) {
                Integer ecpmValue = ecpmMap.get(ad.getECPMLevel());
                return ecpmValue != null ? ecpmValue : -1;
            }
        }
        return getPrice() > 0 ? getPrice() : StringUtil.toDouble(ad.getECPMLevel());
    }

    @Override
    public boolean canFillAdAtOnce() {
        return splashLoader != null && splashLoader.isAdReady();
    }

    @Override
    public final boolean fetchPriceFromAdBody() {
        super.fetchPriceFromAdBody();
        if (!TencentAdHelper.waitForInit()) {
            onPriceError();
            return true;
        }
        if (splashLoader != null) {
            Activity mActivity = fetchPriceFromSdk();
            // No Activity means no price: the error is reported and no request reaches the loader.
            if (mActivity == null) {
                onPriceError();
                return true;
            }
            splashLoader.fetchSplashPrice(mActivity, adnInfo.getPlacementId(), new IBusinessLoaderPriceCallBack<SplashAD>() {
                @Override
                public void onPriceCallBack(SplashAD price) {
                    if (price != null) {
                        double ecpm = getSplashEcpmPrice(price);
                        if (ecpm > 0) {
                            // Only positive prices are recorded; a -1 from an unmapped level
                            // leaves priceInfo untouched.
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
        if (!TencentAdHelper.waitForInit() || splashLoader == null) {
            onAdError(AdError.INTERNAL_ERROR);
            LogUtil.log("Noah-Core", TAG, "splash is not initialized");
            return;
        }
        LogUtil.log("Noah-Core", TAG, "splash load splash ad.");
        // The load needs the Activity too; a missing one fails with INTERNAL_ERROR before the
        // request is reported.
        Activity mActivity = fetchPriceFromSdk();
        if (mActivity == null || splashLoader == null) {
            onAdError(AdError.INTERNAL_ERROR);
            LogUtil.log("Noah-Core", TAG, "splash activity is null");
            return;
        }
        reportAdRequest();
        splashLoader.fetchSplashAd(mActivity, adnInfo.getPlacementId(), adRequest.status, new IBusinessLoaderAdCallBack<SplashAD>() {
            @Override
            public void onAdLoaded(SplashAD ad) {
                LogUtil.log("Noah-Core", TAG, "splash loaded");
                // Stored first so show can find it; isReadyForShowImpl still waits for the expire
                // timestamp.
                splashAd = ad;

                JSONObject reflectJsonObject = TencentAdHelper.reflectJsonObject(ad, TencentAdHelper.H_SUPER_PATH);
                String clickTag = TencentAdHelper.getClickTag(reflectJsonObject);
                // Type code 7 goes to both the ad JSON and the product, together with a logo
                // decoded from this context's tencent_ad_logo drawable.
                JSONObject adJson = TencentAdHelper.buildAdJson(7, reflectJsonObject);
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), ResourceUtil.getDrawableId(context, "tencent_ad_logo"));
                double price = getSplashEcpmPrice(ad);
                buildProduct(clickTag, price, 7, bitmap, adJson, true);
                verifyThenSendLoadResult(clickTag);
            }

            @Override
            public void onError(com.qq.e.comm.util.AdError error) {
                LogUtil.log("Noah-Core", TAG, "splash onError code = "
                        + error.getErrorCode() + " message = " + error.getErrorMsg());
                // Every SDK load error is reported as NO_FILL after its code and message are
                // logged.
                onAdError(AdError.NO_FILL);
            }
        });
    }

    @Override
    public void show(ViewGroup container) {
        // Returns without any callback when the ad, Activity or adapter is missing, and it does
        // not check isReadyForShowImpl itself.
        if (splashAd == null || fetchPriceFromSdk() == null || adAdapter == null) {
            return;
        }
        // Clears the host container so the splash view becomes its only child.
        container.removeAllViews();
        // A positive preloadTimeout selects the countdown skip view with that timeout; zero or
        // less uses a plain container.
        if (adRequest.preloadTimeout > 0) {
            SkipCountdownView skipView = new SkipCountdownView(fetchPriceFromSdk(),
                    adRequest.preloadTimeout, new SkipCountdownView.SkipListener() {
                @Override
                public void onAttachShow() {
                    if (adAdapter != null) {
                        adAdapter.onShow();
                    }
                }

                @Override
                public View getSkipView(ViewGroup parent) {
                    // Looks for the skip control as the second child of parent's first child,
                    // returning null when that layout is absent.
                    if (parent.getChildCount() > 0) {
                        ViewGroup viewGroup = (ViewGroup) parent.getChildAt(0);
                        if (viewGroup != null && viewGroup.getChildCount() >= 2) {
                            return viewGroup.getChildAt(1);
                        }
                    }
                    return null;
                }

                @Override
                public void onClick() {
                    // Marking the click here means a later onADClick sends no second click and
                    // onADDismissed sends no event.
                    clicked = true;
                    sendClickCallBack(adAdapter);
                }
            });
            container.addView(skipView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            splashAd.showAd(skipView);
        } else {
            SplashContainerView containerView = new SplashContainerView(fetchPriceFromSdk(), new SplashContainerView.AttachListener() {
                @Override
                public void onAttachShow() {
                    if (adAdapter != null) {
                        adAdapter.onShow();
                    }
                }
            });
            container.addView(containerView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            splashAd.showAd(containerView);
        }
    }

    @Override
    public final void checkoutAdnSdkBuildIn() {
        SplashADListener.class.getName();
    }

    @Override
    public boolean isReadyForShowImpl() {
        // Requires an adapter and a current time before the expire timestamp; with the default of
        // 0 this stays false until the SDK reports one.
        return adAdapter != null && SystemClock.elapsedRealtime() < expireTimestamp;
    }

    @Override
    public void destroy() {
        // do nothing
    }

    @Override
    public void onADPresent() {
        LogUtil.log("Noah-Core", TAG, "splash show");
        sendShowCallBack(adAdapter);
    }

    @Override
    public void onADExpose() {
        LogUtil.log("Noah-Core", TAG, "splash onADExposure");
        // 曝光在 onADPresent 回调通知给业务方
    }

    @Override
    public void onADClick() {
        LogUtil.log("Noah-Core", TAG, "splash clicked");
        // Both click paths set clicked, so only the first click of the ad reaches
        // sendClickCallBack.
        if (clicked) {
            return;
        }
        clicked = true;
        sendClickCallBack(adAdapter);
    }

    @Override
    public void onADTick(long time) {
        // Keeps the latest remaining display time for the dismissal check below.
        remainingTime = time;
        LogUtil.log("Noah-Core", TAG, "splash onADTick");
    }

    @Override
    public void onADDismissed() {
        LogUtil.log("Noah-Core", TAG, "splash dismissed");
        // These two early returns make the event fire at most once and never after a click.
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (clicked) {
            return;
        }
        // Under one second left gives event 11, otherwise 10: a last tick of 800 sends 11, 3000
        // sends 10, and no tick at all leaves Long.MAX_VALUE and sends 10.
        if (remainingTime < 1000L) {
            sendAdEventCallBack(adAdapter, 11, null);
        } else {
            sendAdEventCallBack(adAdapter, 10, null);
        }
    }

    @Override
    public void onADExpireTimestamp(long expireTimestamp) {
        // Compared against SystemClock.elapsedRealtime in isReadyForShowImpl.
        this.expireTimestamp = expireTimestamp;
    }
}
