/*
 * Adapts Pangolin native express banners to the BaseAdnBanner bid and load flow. The constructor
 * starts SDK init and creates the BannerBusinessLoader, which both fetchPriceFromAdBody and loadAd
 * use after waiting for init. handleBannerAds keeps the first returned ad, builds the product,
 * attaches listeners and renders it. The load result is reported only after render succeeds and
 * SdkAdVerifier approves the ad. destroy clears the ad and the loader, after which price and load
 * requests fail with errors.
 */
package com.elravo.adn.pangolin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.elravo.api.AdError;
import com.elravo.sdk.business.adn.AdnPrice;
import com.elravo.sdk.business.adn.BaseAdnBanner;
import com.elravo.sdk.business.check.SdkAdVerifier;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdEngineBase;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.business.fetchad.BidFetchListener;
import com.elravo.sdk.stats.business.AdStatsReporter;
import com.elravo.sdk.util.ResourceUtil;
import com.elravo.sdk.util.TaskExecutor;
import com.elravo.sdk.util.LogUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PangolinBannerAdn extends BaseAdnBanner {

    public static final String TAG = "PangolinBannerAdn";
    /**
     * First ad from the last successful load; view() returns its express view, or null before a
     * load or after destroy.
     */
    @Nullable
    TTNativeExpressAd expressAd;
    private static final float DEFAULT_RATIO = (float) 6.4;
    @Nullable
    private PangolinBusinessLoader.BannerBusinessLoader bannerLoader;

    public PangolinBannerAdn(@NonNull AdnInfo adn,
                             @NonNull AdTask iAdLoader) {
        super(adn, iAdLoader);
        // SDK init only starts here; the price and load paths block on PangolinUtil.waitForInit
        // before using the loader.
        PangolinUtil.initSdk(AdEngineBase.getApplicationContext(), adnInfo.getAdnAppKey(), adnInfo.getAppName());
        bannerLoader = new PangolinBusinessLoader.BannerBusinessLoader();
    }

    @Override
    public final void checkoutAdnSdkBuildIn() {
        // Naming the class forces it to be resolved, so this throws if the Pangolin SDK class is
        // absent at runtime.
        TTAdNative.NativeExpressAdListener.class.getName();
    }

    @Override
    @Nullable
    public View view() {
        return expressAd != null ? expressAd.getExpressAdView() : null;
    }

    @Override
    @Nullable
    public View adChoiceView() {
        // Builds a new view on each call; FIT_XY stretches the logo, looked up by resource name,
        // to whatever size the caller gives the view.
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), ResourceUtil.getDrawableId(context, "noah_pangolin_logo"));
        imageView.setImageBitmap(bitmap);
        return imageView;
    }

    @Override
    public void destroy() {
        if (expressAd != null) {
            expressAd.destroy();
        }
        // With both fields null, canFillAdAtOnce returns false and later fetch or load calls
        // report errors instead of reaching the loader.
        expressAd = null;
        bannerLoader = null;
    }

    /**
     * 优先使用请求所在的 Activity，否则使用 Application Context
     */
    private Context getLoadContext() {
        // activityRef may be unset or yield null; either way the application context is used.
        Activity activity = adRequest.activityRef == null ? null : adRequest.activityRef.get();
        return activity == null ? AdEngineBase.getApplicationContext() : activity;
    }

    /**
     * A price already held by the adapter wins. Otherwise only an Integer under "price" in the
     * media extra info counts: {"price": 350} gives 350.0, while a missing key or a String "350"
     * gives -1.
     */
    private double extractPrice(@NonNull final TTNativeExpressAd bannerAd) {
        if (getPrice() > 0) {
            return getPrice();
        }
        Map<String, Object> mediaExtraInfo = bannerAd.getMediaExtraInfo();
        if (mediaExtraInfo != null) {
            Object price = mediaExtraInfo.get("price");
            if (price instanceof Integer) {
                return (int) price;
            }
        }
        return -1;
    }

    @Override
    public boolean canFillAdAtOnce() {
        return (bannerLoader != null && bannerLoader.isAdReady());
    }

    @Override
    public final boolean fetchPriceFromAdBody() {
        super.fetchPriceFromAdBody();
        // Fails the price without asking for one when init does not finish or the loader was
        // destroyed.
        if (!PangolinUtil.waitForInit() || bannerLoader == null) {
            onPriceError();
            return true;
        }
        // With no adSize, the loader gets -1 for both width and height.
        int width = adRequest.adSize != null ? adRequest.adSize.x : -1;
        int height = adRequest.adSize != null ? adRequest.adSize.y : -1;
        bannerLoader.fetchBannerPrice(getLoadContext(), adnInfo.getPlacementId(), width, height, new PangolinBusinessLoader.IBusinessLoaderPriceCallBack<List<TTNativeExpressAd>>() {
            @Override
            public void onPriceCallBack(List<TTNativeExpressAd> ads) {
                // Only the first ad is priced, and priceInfo is assigned only for a positive
                // price.
                if (ads != null && !ads.isEmpty()) {
                    TTNativeExpressAd bannerAd = ads.get(0);
                    if (bannerAd != null) {
                        double price = extractPrice(bannerAd);
                        if (price > 0) {
                            priceInfo = new AdnPrice(price, "RMB", "", "");
                        }
                    }
                }
                // If priceInfo is still null here (no ads, a null first ad or a price of -1), the
                // bid fails through onPriceError.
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
    @CallSuper
    public void loadAd(BidFetchListener bidFetchListener) {
        super.loadAd(bidFetchListener);
        // Below API 21 the load fails at once without calling the loader.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            onAdError(AdError.INTERNAL_ERROR);
            LogUtil.log("Noah-Core", TAG, "pangolin banner not support below android 5.0");
        } else if (!PangolinUtil.waitForInit() || bannerLoader == null) {
            onAdError(AdError.INTERNAL_ERROR);
            LogUtil.log("Noah-Core", TAG, "pangolin banner is not initialized");
        } else {
            // The request is reported only on the branch that actually calls the loader.
            reportAdRequest();
            final int width = adRequest.adSize != null ? adRequest.adSize.x : -1;
            final int height = adRequest.adSize != null ? adRequest.adSize.y : -1;
            bannerLoader.fetchBannerAd(getLoadContext(), adnInfo.getPlacementId(), width, height, new PangolinBusinessLoader.IBusinessLoaderAdCallBack<List<TTNativeExpressAd>>() {
                @Override
                public void onAdLoaded(List<TTNativeExpressAd> list) {
                    LogUtil.log("Noah-Core", TAG, "pangolin banner loaded");
                    handleBannerAds(list, width, height);
                }

                @Override
                public void onError(final int code, final String msg) {
                    LogUtil.log("Noah-Core", TAG, "pangolin banner error code = " + code + " message = " + msg);
                    // Every loader error becomes NO_FILL; the code and message are only logged.
                    onAdError(AdError.NO_FILL);
                }
            });
            LogUtil.log("Noah-Core", TAG, "pangolin load banner ad.");
        }
    }

    private void handleBannerAds(List<TTNativeExpressAd> ads, final int width, final int height) {
        // A null or empty list is a no-fill; otherwise only the first ad is used and any others
        // are ignored.
        if (ads == null || ads.size() == 0) {
            onAdError(AdError.NO_FILL);
            return;
        }
        expressAd = ads.get(0);

        final String adId = PangolinUtil.getAdId(expressAd);

        JSONObject customJson = PangolinUtil.getMonitorJson(adId);

        final JSONObject adInfo = PangolinUtil.buildAdData(8, expressAd.getInteractionType(), null, null, null, customJson);

        // The price may be -1 here when neither the adapter nor the ad carries one.
        buildProduct(8, adId, extractPrice(expressAd), width, height, adInfo, true);

        // No load result is sent at this point; success waits for onRenderSuccess and
        // verification, and failure comes from onRenderFail or a failed verification.
        expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                LogUtil.log("Noah-Core", TAG, "pangolin banner onAdClicked");
                sendClickCallBack(adAdapter);
            }

            @Override
            public void onAdShow(View view, int type) {
                LogUtil.log("Noah-Core", TAG, "pangolin banner onAdShow");
                sendShowCallBack(adAdapter);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                LogUtil.log("Noah-Core", TAG, "pangolin banner onRenderFail: " + code + " " + msg);
                // Clearing the adapters before onAdError means a failed render leaves no product
                // behind.
                adAdapter = null;
                adapters.clear();
                onAdError(AdError.VEARIFY_ERROR);
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {
                // Verification runs with the ad id taken before rendering; the load callback fires
                // only when it succeeds.
                SdkAdVerifier.verifyAdAudit(adnInfo.getAdnId(), adId, new SdkAdVerifier.VerifyCallback() {
                    @Override
                    public void onVerify(boolean success) {
                        if (success) {
                            sendLoadAdResultCallBack();
                        } else {
                            adAdapter = null;
                            adapters.clear();
                            onAdError(AdError.VEARIFY_ERROR);
                        }
                        // Runs after both branches, so on failure the report gets the already
                        // cleared adAdapter, which is null.
                        AdStatsReporter.reportVerify(adRequest, adAdapter, success);
                    }
                });
            }
        });
        TaskExecutor.execute(2, new Runnable() {
            @Override
            public void run() {
                expressAd.setCanInterruptVideoPlay(true);
            }
        });
        // 4: download-type ad
        if (expressAd.getInteractionType() == 4) {
            // These download callbacks only log progress and do not change adapter state.
            expressAd.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    LogUtil.log("Noah-Core", TAG, "pangolin banner onIdle");
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    LogUtil.log("Noah-Core", TAG, "pangolin banner onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    LogUtil.log("Noah-Core", TAG, "pangolin banner onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    LogUtil.log("Noah-Core", TAG, "pangolin banner onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    LogUtil.log("Noah-Core", TAG, "pangolin banner onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    LogUtil.log("Noah-Core", TAG, "pangolin banner onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                }
            });
        }
        // The interaction listener is attached above before this call, so the render outcome
        // reaches onRenderSuccess or onRenderFail.
        expressAd.render();
    }
}
