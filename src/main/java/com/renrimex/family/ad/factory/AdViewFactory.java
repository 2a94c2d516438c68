/*
 * Static factory that gives callers ad objects typed as the ad package's own types, keeping the
 * concrete view and loader classes out of calling code. A usual flow builds an AdRequest from an
 * AdConfig with createAdData, then passes it to the interstitial, feed or video creator. Banners
 * take only an activity and a container, and native loaders take a listener. The class keeps no
 * state, so its methods can be called in any order.
 */
package com.renrimex.family.ad.factory;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renrimex.family.ad.AdConfig;
import com.renrimex.family.ad.AdListener;
import com.renrimex.family.ad.AdLoader;
import com.renrimex.family.ad.AdRequest;
import com.renrimex.family.ad.AdView;
import com.renrimex.family.ad.BannerAd;
import com.renrimex.family.ad.BannerAdView;
import com.renrimex.family.ad.DefaultAdRequest;
import com.renrimex.family.ad.FeedAdView;
import com.renrimex.family.ad.InterstitialAdView;
import com.renrimex.family.ad.LoaderListener;
import com.renrimex.family.ad.NativeAdLoader;
import com.renrimex.family.ad.VideoAd;
import com.renrimex.family.ad.VideoAdView;

public class AdViewFactory {
    public static BannerAd createBannerView(Activity activity, ViewGroup adContainer) {
        return new BannerAdView(activity, adContainer);
    }

    public static AdView createInterstitialView(Activity activity, AdRequest data) {
        return new InterstitialAdView(activity, data);
    }

    public static void reportEvent(Context context, String eventName, String clientId) {

    }

    public static AdLoader createNativeView(Context context, LoaderListener listener) {
        return new NativeAdLoader(context, listener);
    }

    public static AdLoader createNativeFallback(Context context, LoaderListener listener) {
        return null;
    }

    /**
     * Wraps the config in a DefaultAdRequest, which is the data argument that the interstitial,
     * feed and video creators take.
     */
    public static AdRequest createAdData(AdConfig config) {
        return new DefaultAdRequest(config);
    }

    public static AdView createFeedView(Activity activity, AdRequest data) {
        return new FeedAdView(activity, data);
    }

    public static VideoAd createVideoView(Activity activity, AdRequest data, ViewGroup adContainer, View clickableView, boolean useFullScreen, AdListener listener) {
        return new VideoAdView(activity, data, adContainer, clickableView, useFullScreen, listener);
    }
}
