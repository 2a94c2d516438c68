package com.renrimex.family.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 渠道开屏, 以海报方式展示请求的素材
 */
public class SplashAdView extends SplashPosterView {
    public SplashAdView(Activity activity, AdRequest request, ViewGroup parentContainer, View customSkipView, boolean fullscreen, AdListener listener) {
        // The request must be a NativeAd or this cast throws.
        super(activity, (NativeAd) request, parentContainer, listener);
    }
}
