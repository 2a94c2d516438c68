package com.renrimex.family.client;

/**
 * 信息流视频播放事件
 */
public interface PxMediaListener {
    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoComplete();

    void onVideoError(PxError error);
}
