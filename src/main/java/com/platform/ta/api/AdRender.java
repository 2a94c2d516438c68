package com.platform.ta.api;

import android.view.ViewGroup;

import androidx.annotation.Keep;

/**
 * 广告渲染参数：广告容器与原生自渲染布局。
 */
@Keep
public class AdRender {
    /**
     * Container the ad view is added into.
     */
    private ViewGroup adContainer;
    /**
     * Layout ids for self-rendered native ads.
     */
    private NativeAdRender nativeAdRender;

    public ViewGroup getAdContainer() {
        return adContainer;
    }

    public void setAdContainer(ViewGroup adContainer) {
        this.adContainer = adContainer;
    }

    public NativeAdRender getNativeAdRender() {
        return nativeAdRender;
    }

    public void setNativeAdRender(NativeAdRender nativeAdRender) {
        this.nativeAdRender = nativeAdRender;
    }
}
