package com.renrimex.family.ad;

import android.app.Activity;

/**
 * 渠道信息流的全屏展示, 与插屏同一渲染
 */
public class FeedAdView extends InterstitialAdView {
    /**
     * Rendered like an interstitial. All behaviour is inherited.
     */
    public FeedAdView(Activity activity, AdRequest data) {
        super(activity, data);
    }
}
