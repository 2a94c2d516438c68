/*
 * Static entry points that build each kind of ad object: a native loader, banner, draw and splash
 * views, and ad requests. Each method only calls the matching constructor with its own arguments,
 * so any setup or checking of those arguments happens inside those classes.
 */
package com.renrimex.family.bq.o;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renrimex.family.ad.AdConfig;
import com.renrimex.family.ad.AdListener;
import com.renrimex.family.ad.AdLoader;
import com.renrimex.family.ad.AdRequest;
import com.renrimex.family.ad.AdView;
import com.renrimex.family.ad.AdView2;
import com.renrimex.family.ad.BannerAdLayout;
import com.renrimex.family.ad.DefaultAdRequest;
import com.renrimex.family.ad.DrawAdView;
import com.renrimex.family.ad.EmbeddedAd;
import com.renrimex.family.ad.LoaderListener;
import com.renrimex.family.ad.NativeAdLoader;
import com.renrimex.family.ad.SplashAdView;

public class AdViewFactory {
    /**
     * Empty body: the arguments are ignored and no SDK state is set up.
     */
    @Deprecated
    public static void initSdk(Context context, String appId, String token) {
    }

    public static AdLoader createNativeAd(Context context, LoaderListener requestListener) {
        return new NativeAdLoader(context, requestListener);
    }

    @Deprecated
    public static AdRequest createAdRequest(AdConfig options) {
        return new DefaultAdRequest(options);
    }

    public static EmbeddedAd createBannerAd(Activity activity, ViewGroup container) {
        return new BannerAdLayout(activity, container);
    }

    public static AdView createDrawAd(Activity activity, AdRequest request) {
        return new DrawAdView(activity, request);
    }

    /**
     * The splash view receives the parent container, an optional caller-supplied skip view, the
     * fullscreen flag and the listener for its events.
     */
    public static AdView2 createSplashAd(Activity activity, AdRequest request, ViewGroup parentContainer, View customSkipView, boolean fullscreen, AdListener listener) {
        return new SplashAdView(activity, request, parentContainer, customSkipView, fullscreen, listener);
    }
}
