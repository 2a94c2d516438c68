package com.renrimex.family.ad;

/**
 * 视频播放事件
 */
public interface PxVideoListener {
    /** 播放进度: 百分比, 当前毫秒, 总毫秒 */
    void onPlayProgress(int percent, long position, long duration);

    /** 缓冲进度 */
    void onProgress(int progress);

    /** 已准备好, 开始显示 */
    void onVideoShown();

    void onVideoStart();

    void onVideoPause();

    void onVideoComplete();

    void onVideoError();

    void onVideoClick();
}
