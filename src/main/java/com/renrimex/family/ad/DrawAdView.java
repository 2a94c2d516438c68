package com.renrimex.family.ad;

import android.app.Activity;

/**
 * 渠道竖版视频流的全屏展示, 与插屏同一渲染
 */
public class DrawAdView extends InterstitialAdView {
    /**
     * Adds nothing to InterstitialAdView. Loading and showing are inherited.
     */
    public DrawAdView(Activity activity, AdRequest request) {
        super(activity, request);
    }
}
