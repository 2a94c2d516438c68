package com.renrimex.family.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 渠道开屏, 以海报方式展示请求的素材
 */
public class VideoAdView extends SplashPosterView implements VideoAd {
    public VideoAdView(Activity activity, AdRequest data, ViewGroup adContainer, View clickableView, boolean useFullScreen, AdListener listener) {
        super(activity, (NativeAd) data, adContainer, listener);
    }
}
