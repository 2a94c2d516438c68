/*
 * Declares the lifecycle of one ad: lock it, check readiness, show it through a renderer, then
 * release or unlock it, with its AdInfo and lock and show state readable at any time.
 */
package com.platform.loader;

import android.content.Context;

import com.platform.core.base.AdCallback;
import com.platform.ta.api.AdInfo;
import com.platform.ta.api.AdRender;
import com.platform.ta.api.event.LockCallback;

/**
 * 广告会话，负责广告的锁定、展示与释放
 */
public interface AdSession {
    /**
     * 展示广告
     */
    void showAd(Context context, AdRender adRender);

    /**
     * 广告缓存是否就绪
     * @return true: 已就绪，false：未就绪
     */
    boolean isReady();

    /**
     * Reports success or failure through the callback.
     */
    void lockAd(Context context, LockCallback callback);

    void setShowListener(AdCallback listener);

    /**
     * 释放广告
     */
    void release(Context context);

    boolean isLocked();

    boolean isShowing();

    void unlock();

    AdInfo getAdInfo();
}
