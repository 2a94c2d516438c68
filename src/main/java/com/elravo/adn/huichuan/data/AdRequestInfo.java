package com.elravo.adn.huichuan.data;

/**
 * 信息流视频的播放统计，随视频事件回传（时间均为毫秒）。
 */
public final class AdRequestInfo {
    public long startTime;
    public long progressTime;
    public long endTime;
    public boolean autoPlay;
    public long playDuration;
    public int trackId;
    private long resumedAt;

    public void updateProgress(long position, long duration) {
        progressTime = position;
        endTime = duration;
    }

    /**
     * startTime takes the last reported position, so updateProgress must run before this.
     */
    public void onPlayStart() {
        startTime = progressTime;
        resumedAt = System.currentTimeMillis();
        trackId++;
    }

    public void onPlayResume() {
        resumedAt = System.currentTimeMillis();
    }

    public void onPlayPause() {
        addPlayed();
    }

    public void onPlayComplete() {
        addPlayed();
    }

    public void onPlayDestroy() {
        addPlayed();
    }

    public void onPlayError(int what, int extra) {
        addPlayed();
    }

    /**
     * Only time since the last start or resume counts, and only once. For example, resumed at 1000
     * ms and paused at 4000 ms adds 3000 ms; a second pause adds nothing because resumedAt is 0.
     */
    private void addPlayed() {
        if (resumedAt > 0) {
            playDuration += System.currentTimeMillis() - resumedAt;
            resumedAt = 0;
        }
    }
}
