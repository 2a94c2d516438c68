package com.renrimex.family.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.renrimex.family.essent.module.banner.BannerController;

/**
 * 渠道横幅, 按请求拉取素材后渲染
 */
public class BannerAdView extends BannerController implements BannerAd {
    /**
     * Adds only the BannerAd type to BannerController.
     */
    public BannerAdView(Activity activity, ViewGroup container) {
        super(activity, container);
    }
}
