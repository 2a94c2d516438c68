package com.renrimex.family.client;

import android.app.Activity;
import android.view.ViewGroup;

import com.renrimex.family.ad.AdEvent;
import com.renrimex.family.ad.SplashAdManager;
import com.renrimex.family.ad.SplashCallback;

/**
 * 开屏广告: loadAd 加载, 就绪后 showAd(container) 展示
 */
public class PxSplash implements SplashCallback {

    final SplashAdManager manager;
    final PxSplashListener listener;

    public PxSplash(Activity activity, String posId, PxSplashListener listener) {
        this.listener = listener;
        this.manager = new SplashAdManager(activity, posId, this);
    }

    public void loadAd() {
        manager.loadAd();
    }

    public void showAd(ViewGroup container) {
        manager.show(container);
    }

    public void onDestroy() {
        manager.release();
    }

    @Override
    public void onEvent(AdEvent event) {
        if (listener == null) {
            return;
        }
        switch (event.type) {
            case 15:
                listener.onAdLoaded();
                break;
            case 10:
                listener.onPresented();
                break;
            case 16:
                listener.onExposed();
                break;
            case 13:
                listener.onClicked();
                break;
            case 14:
                listener.onTick(event.duration);
                break;
            case 12:
                listener.onDismiss();
                break;
            case 11:
                listener.onError(new PxError(event.error.getCode(), event.error.getMessage()));
                break;
            default:
                break;
        }
    }
}
