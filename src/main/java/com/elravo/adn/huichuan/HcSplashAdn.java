package com.elravo.adn.huichuan;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.elravo.adn.huichuan.api.SplashAdLoader;
import com.elravo.adn.huichuan.view.splash.SplashAd;
import com.elravo.adn.huichuan.view.splash.SplashListener;
import com.elravo.api.AdError;
import com.elravo.sdk.business.adn.ImageAdn;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.business.fetchad.BidFetchListener;
import com.elravo.sdk.util.LogUtil;

import java.util.List;

/**
 * 汇川开屏广告
 */
public class HcSplashAdn extends ImageAdn implements SplashAd.SplashAdListener {
    private static final String logTag = "HcSplashAdn";

    @Nullable
    private SplashAd splashAd;

    public HcSplashAdn(AdnInfo adnInfo, AdTask adTask) {
        super(adnInfo, adTask);
        HcHelper.init(context, adnInfo);
    }

    @Override
    public final void checkoutAdnSdkBuildIn() {
        // Referencing the class throws NoClassDefFoundError when the Huichuan SDK is not bundled.
        SplashAdLoader.class.getName();
    }

    @Override
    public boolean isReadyForShowImpl() {
        return adAdapter != null && splashAd != null;
    }

    @Override
    public void loadAd(BidFetchListener bidFetchListener) {
        super.loadAd(bidFetchListener);
        reportAdRequest();
        new SplashAdLoader(context).loadAd(HcHelper.slot(adnInfo), new SplashListener() {
            @Override
            public void onAdsLoaded(List<SplashAd> ads) {
                // An empty list is no fill; otherwise only the first splash ad is used.
                if (ads.isEmpty()) {
                    onAdError(AdError.NO_FILL);
                    return;
                }
                splashAd = ads.get(0);
                buildProduct(splashAd.adItem.adId, getPrice(), 7, null, null, true);
                verifyThenSendLoadResult(splashAd.adItem.adId);
            }

            @Override
            public void onError(int code, String message) {
                LogUtil.log("Noah-Core", logTag, "onError", code + " " + message);
                onAdError(AdError.NO_FILL);
            }
        });
    }

    @Override
    public void show(ViewGroup parentView) {
        if (splashAd != null && adAdapter != null) {
            // The container is emptied first, so the splash is its only child.
            parentView.removeAllViews();
            splashAd.show(parentView, this);
        }
    }

    @Override
    public void destroy() {
        // With the ad gone, isReadyForShowImpl returns false and show does nothing.
        splashAd = null;
    }

    @Override
    public void onAdShow() {
        if (adAdapter != null) {
            adAdapter.onShow();
        }
        sendShowCallBack(adAdapter);
    }

    @Override
    public void onAdClicked() {
        sendClickCallBack(adAdapter);
    }

    @Override
    public void onAdSkip() {
        // Skip and time-over send distinct events, 10 and 11, so the two endings can be told
        // apart.
        sendAdEventCallBack(adAdapter, 10, null);
    }

    @Override
    public void onAdTimeOver() {
        sendAdEventCallBack(adAdapter, 11, null);
    }
}
