package com.renrimex.family.client;

/**
 * 信息流广告的曝光与点击
 */
public interface PxActionListener {
    void onExposure();

    void onClick();

    void onError(PxError error);
}
