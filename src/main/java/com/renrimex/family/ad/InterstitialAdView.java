package com.renrimex.family.ad;

import android.app.Activity;

import com.renrimex.family.clear.view.InterstitialDialog;

/**
 * 自渲染插屏: 素材随请求到达即就绪 (8950), show 时弹出插屏对话框
 */
public class InterstitialAdView implements AdView {

    final Activity activity;
    final AdRequest data;
    AdListener listener;
    InterstitialDialog dialog;

    public InterstitialAdView(Activity activity, AdRequest data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public void loadAd() {
        // Without a listener there is nowhere to report, so setActionListener must come before
        // loadAd.
        if (listener == null) {
            return;
        }
        if (data instanceof BaseAdData) {
            // Only BaseAdData carries the creatives. Any other request fails with 1005.
            listener.onEvent(new AdEvent().setType(8950));
        } else {
            listener.onEvent(new AdEvent().setType(52).setError(new AdError2(1005, "加载错误: 素材请求失败")));
        }
    }

    @Override
    public void show() {
        // Does nothing and sends no event for a finishing activity or a non-BaseAdData request.
        if (activity == null || activity.isFinishing() || !(data instanceof BaseAdData)) {
            return;
        }
        dialog = new InterstitialDialog(activity, (BaseAdData) data, listener);
        dialog.setEventListener(listener);
        dialog.show();
    }

    @Override
    public void setActionListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSubActionListener(AdListener subListener) {
        // Attaches to the current listener, so setActionListener must be called first.
        if (listener != null) {
            listener.setListener(subListener);
        }
    }

    @Override
    public void destroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
