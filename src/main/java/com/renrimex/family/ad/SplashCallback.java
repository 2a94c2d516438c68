package com.renrimex.family.ad;

/**
 * 开屏事件: 10 展示, 11 失败, 12 关闭, 13 点击, 14 倒计时, 15 就绪, 16 曝光
 */
public interface SplashCallback {
    void onEvent(AdEvent event);
}
