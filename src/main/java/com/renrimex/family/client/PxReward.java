package com.renrimex.family.client;

import android.app.Activity;

import com.renrimex.family.ad.AdEvent;
import com.renrimex.family.ad.AdListener;
import com.renrimex.family.ad.AdRequestController;

/**
 * 激励视频: loadAd 加载, 加载成功后 showAd 打开全屏播放页
 */
public class PxReward implements AdListener {

    final AdRequestController controller;
    final PxRewardListener listener;

    public PxReward(Activity activity, String posId, PxRewardListener listener) {
        this.listener = listener;
        this.controller = new AdRequestController(activity, posId, this);
    }

    public void loadAd() {
        controller.load();
    }

    public void showAd() {
        controller.show();
    }

    public void onDestroy() {
        controller.onStop();
    }

    @Override
    public void onEvent(AdEvent event) {
        if (listener == null) {
            return;
        }
        switch (event.type) {
            case 40:
                listener.onAdLoaded();
                break;
            case 44:
                listener.onAdExposed();
                break;
            case 45:
                listener.onAdClicked();
                break;
            case 48:
                listener.onRewards();
                break;
            case 47:
                listener.onAdClosed();
                break;
            case 41:
            case 46:
                listener.onError(new PxError(event.error.getCode(), event.error.getMessage()));
                break;
            default:
                break;
        }
    }
}
