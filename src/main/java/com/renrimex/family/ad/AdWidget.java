package com.renrimex.family.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/**
 * 广告渲染器: 记录曝光和点击位置, 绑定展示页面
 */
public abstract class AdWidget {

    /**
     * Every rendering, exposure and click rule lives in the subclass.
     */
    public abstract void attachTo(ViewGroup parent);

    public abstract void bindActivity(Activity activity);

    public abstract void setContext(Context context);

    public abstract void setContainer(ViewGroup container);

    public abstract void sendEvent(int code, String msg);

    /** 曝光现场, JSON 文本 */
    public abstract String onExposed();

    /** 记录曝光, 已记录过时返回 true */
    public abstract boolean recordExposure(String exposure);

    public abstract void markExposed();

    /** 视频播放进度 (百分比) */
    public abstract void setProgress(int percent);

    /** 曝光现场无效时返回 true */
    public abstract boolean isInvalid(String exposure);

    /** 点击现场, JSON 文本 */
    public abstract String onClicked();

    /** 记录点击, 已记录过时返回 true */
    public abstract boolean recordClick(String click);

    /** 直接打开 (深度链接) 成功时返回 true */
    public abstract boolean tryOpen(String click);

    public abstract void reportReady();

    public abstract void resume();

    public abstract void onShow();

    /**
     * Counterpart of onShow for failures. Code and message are passed on as the caller gives them.
     */
    public abstract void onError(int code, String msg);

    public abstract void destroy();
}
