package com.renrimex.family.client;

import android.app.Activity;
import android.view.ViewGroup;

import com.renrimex.family.ad.AdEvent;
import com.renrimex.family.ad.BannerEventListener;
import com.renrimex.family.essent.module.banner.BannerRotator;

/**
 * 横幅广告: 放进 container, 每 interval 秒轮播 (不大于 0 时不轮播)
 */
public class PxBanner implements BannerEventListener {

    final BannerRotator rotator;
    final PxBannerListener listener;

    public PxBanner(Activity activity, String posId, int interval, ViewGroup container, PxBannerListener listener) {
        this.listener = listener;
        this.rotator = new BannerRotator(activity, posId, interval, container, this);
    }

    public void loadAd() {
        rotator.load();
    }

    public void onDestroy() {
        rotator.destroy();
    }

    @Override
    public void onEvent(AdEvent event) {
        if (listener == null) {
            return;
        }
        switch (event.type) {
            case 24:
                listener.onAdLoaded();
                break;
            case 20:
                listener.onAdPresented();
                break;
            case 23:
                listener.onClicked();
                break;
            case 22:
                listener.onClosed();
                break;
            case 21:
                listener.onError(new PxError(event.error.getCode(), event.error.getMessage()));
                break;
            default:
                break;
        }
    }
}
