package com.renrimex.family.sd.vid.p;

import android.net.Uri;

import java.util.Map;

/**
 * 播放器接口. 状态: -1 错误, 0 空闲, 1 准备中, 2 已准备, 3 播放中, 4 暂停, 5 缓冲中(播放), 6 缓冲中(暂停), 7 完成
 */
public interface VideoPlayer {
    void setDataSource(Uri uri, Map<String, String> headers);

    void start();

    void pause();

    void resume();

    /**
     * The position is in milliseconds; PxAdVideoPlayer ignores the call until start() has built
     * its MediaPlayer.
     */
    void seekTo(long position);

    void release();

    void setMute(boolean mute);

    boolean isIdle();

    boolean isPlaying();

    boolean isPaused();

    boolean isBufferingPaused();

    long getDuration();

    long getCurrentPosition();

    int getBufferPercentage();
}
