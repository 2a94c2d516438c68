/*
 * Adapts the Tencent unified banner SDK to the engine's banner contract. The constructor starts
 * the SDK and registers this object with a banner business loader, which later relays show, click
 * and close events through the IBannerActionListener methods. A bid cycle calls
 * fetchPriceFromAdBody for a price and loadAd for the banner. Both wait for SDK init and need a
 * live loader, or else they report failure. A loaded banner is kept in bannerView for view().
 * destroy releases it and drops the loader, so every later request fails.
 */
package com.elravo.adn.tencent;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.sdk.business.adn.AdnPrice;
import com.elravo.sdk.business.adn.BaseAdnBanner;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.business.engine.AdEngineBase;
import com.elravo.sdk.business.fetchad.BidFetchListener;
import com.elravo.sdk.util.LogUtil;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import org.json.JSONObject;

public class TencentBannerAdn extends BaseAdnBanner implements TencentBusinessLoader.BannnerBusinessLoader.IBannerActionListener {

    private static final String TAG = "TencentBannerAdn";

    /**
     * Nulled by destroy. Each request path checks it, so a destroyed adapter answers with errors
     * instead of throwing.
     */
    @Nullable
    private TencentBusinessLoader.BannnerBusinessLoader businessLoader;

    @Nullable
    private UnifiedBannerView bannerView;

    public TencentBannerAdn(AdnInfo adnInfo, AdTask task) {
        super(adnInfo, task);
        TencentAdHelper.initGdtSdk(AdEngineBase.getApplicationContext(), this.adnInfo.getAdnAppKey());
        businessLoader = new TencentBusinessLoader.BannnerBusinessLoader();
        businessLoader.setActionListener(this);
    }

    /**
     * Returns the host activity held weakly by the request. It is null if no reference was set or
     * the activity has been collected. Both the price request and the ad request pass this value
     * to the loader.
     */
    @Nullable
    private Activity fetchPriceFromSdk() {
        if (adRequest.activityRef != null) {
            return adRequest.activityRef.get();
        }
        return null;
    }

    @Override
    public boolean canFillAdAtOnce() {
        return businessLoader != null && businessLoader.isAdReady();
    }

    @Override
    public final boolean fetchPriceFromAdBody() {
        super.fetchPriceFromAdBody();
        if (TencentAdHelper.waitForInit()) {
            if (businessLoader != null) {
                // The callback may run later. Its outcome is reported only through onPriceReceive
                // or onPriceError.
                businessLoader.fetchBannerPrice(fetchPriceFromSdk(), adnInfo.getPlacementId(), new TencentBusinessLoader.IBusinessLoaderPriceCallBack<UnifiedBannerView>() {
                    @Override
                    public void onPriceCallBack(UnifiedBannerView unifiedBannerView) {
                        if (unifiedBannerView != null) {
                            // The price comes from getPrice() in RMB. A null view leaves priceInfo
                            // unchanged, so whatever value it already holds decides the branch
                            // below.
                            priceInfo = new AdnPrice(getPrice(),"RMB","","");
                        }
                        if (priceInfo != null ) {
                            onPriceReceive(priceInfo);
                        } else {
                            onPriceError();
                        }

                    }
                });
            } else {
                onPriceError();
            }
        } else {
            onPriceError();
        }
        // Returns true even when no price request was sent (init wait failed or loader destroyed);
        // then the price fails at once.
        return true;
    }

    @Override
    public void loadAd(BidFetchListener listener) {
        super.loadAd(listener);
        // Without init, or after destroy, no SDK request is sent and INTERNAL_ERROR is reported at
        // once.
        if (TencentAdHelper.waitForInit() && businessLoader != null) {
            LogUtil.debug("Noah-Core", TAG, new String[]{"banner load ad send"});
            // Runs before the fetch, so the request is counted even when the load then fails.
            reportAdRequest();
            businessLoader.fetchBannerAd(fetchPriceFromSdk(), adnInfo.getPlacementId(), new TencentBusinessLoader.IBusinessLoaderAdCallBack<UnifiedBannerView>() {
                @Override
                public void onAdLoaded(UnifiedBannerView unifiedBannerView) {
                    onBannerLoaded(unifiedBannerView);
                }

                @Override
                public void onError(AdError adError) {
                    // fetchPriceFromServer only logs and reports INTERNAL_ERROR; no further
                    // request is made for any SDK load error.
                    fetchPriceFromServer();
                }
            });
        } else {
            onAdError(com.elravo.api.AdError.INTERNAL_ERROR);
            LogUtil.debug("Noah-Core", TAG, new String[]{"banner not initialized"});
        }
    }

    @Override
    public View view() {
        return bannerView;
    }

    @Override
    public void destroy() {
        if (bannerView != null) {
            bannerView.destroy();
        }
        // Nulling both fields makes view() return null and canFillAdAtOnce return false after
        // destroy.
        bannerView = null;
        businessLoader = null;
    }

    // Touches an SDK class so a missing Tencent SDK fails here.
    @Override
    public final void checkoutAdnSdkBuildIn() {
        UnifiedBannerADListener.class.getName();
    }

    private void onBannerLoaded(@NonNull UnifiedBannerView bannerAd) {
        LogUtil.debug("Noah-Core", TAG, new String[]{"bannerAd onAdLoad"});
        // Stored first, so view() can return the banner by the time the load result is sent.
        bannerView = bannerAd;
        JSONObject adJson;
        {
            // The fields read by reflection feed both the click tag and the ad JSON that is passed
            // to buildProduct.
            JSONObject bannerJsonObject = TencentAdHelper.reflectJsonObject(bannerAd, TencentAdHelper.DEEP_SUPER_PATH);
            String clickUrl = TencentAdHelper.getClickTag(bannerJsonObject);
            adJson = TencentAdHelper.buildAdJson(8, bannerJsonObject);
            // Without a requested ad size, width and height are both sent as -1.
            int width = adRequest.adSize != null ? adRequest.adSize.x : -1;
            int height = adRequest.adSize != null ? adRequest.adSize.y : -1;
            buildProduct(8, clickUrl, getPrice(), width, height, adJson, true);
            // Verification uses the click URL extracted above, and the load result is sent from
            // there.
            verifyThenSendLoadResult(clickUrl);
        }
    }

    private void fetchPriceFromServer() {
        LogUtil.debug("Noah-Core", TAG, new String[]{"banner onError"});
        onAdError(com.elravo.api.AdError.INTERNAL_ERROR);
    }

    /**
     * Called by the business loader. Each of the three event methods logs and then forwards to the
     * matching base-class callback with adAdapter.
     */
    @Override
    public void onADShow() {
        LogUtil.debug("Noah-Core", TAG, new String[]{"banner onADShow"});
        sendShowCallBack(adAdapter);
    }

    @Override
    public void onADClick() {
        LogUtil.debug("Noah-Core", TAG, new String[]{"banner onADClick"});
        sendClickCallBack(adAdapter);
    }

    @Override
    public void onADClose() {
        LogUtil.debug("Noah-Core", TAG, new String[]{"banner onADClose"});
        sendCloseCallBack(adAdapter);
    }

}
