package com.renrimex.family.ad;

/**
 * 视频尺寸变化
 */
public interface ViewListener {
    void onVideoSizeChanged(int width, int height);
}
