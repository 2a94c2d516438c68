package com.da;

import android.app.Activity;
import android.os.Bundle;

import com.oz.ad.AdConfigManager;
import com.oz.sdk.settings.AppSettings;
import com.platform.ta.api.AdInfo;
import com.platform.ta.api.AdMore;
import com.platform.ta.api.AdRender;
import com.platform.ta.api.event.AdError;
import com.platform.ta.api.event.OnAdLoadListener;
import com.platform.ta.api.event.OnAdShowListener;

/**
 * The exit interstitial the news screens open on back: loads the "ad_p_exit" ad, shows it, and
 * closes when it is dismissed or fails.
 */
public class TTInterstitialActivity extends Activity {

    /**
     * No content view is set. The activity only hosts the ad and closes on every end path: load
     * failure, show failure or dismissal.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The config key and the ad scene share the name "ad_p_exit". The ad is sized to the whole
        // screen in dp.
        final AdMore adMore = new AdMore.Builder().unitId(AdConfigManager.getInstance().getValue("ad_p_exit"))
                .adScene("ad_p_exit")
                .supportAdType(4, 512, 64, 32)
                .adWidth(AppSettings.getInstance().getScreenWidthDp())
                .adHeight(AppSettings.getInstance().getScreenHeightDp()).build();
        adMore.setLoadListener(new OnAdLoadListener() {
            @Override
            public void onAdLoadSuccess(AdInfo adInfo) {
                super.onAdLoadSuccess(adInfo);
                // Showing starts from the load callback, so the ad is never shown before it has
                // loaded.
                adMore.showAd(TTInterstitialActivity.this, new AdRender());
            }

            @Override
            public void onAdLoadFail(AdError adError) {
                super.onAdLoadFail(adError);
                finish();
            }
        });
        adMore.setShowListener(new OnAdShowListener() {
            @Override
            public void onAdShowFail(AdInfo adInfo, AdError adError) {
                super.onAdShowFail(adInfo, adError);
                finish();
            }

            @Override
            public void onAdDismiss(AdInfo adInfo) {
                super.onAdDismiss(adInfo);
                finish();
            }
        });
        adMore.loadAd(this);
    }
}
