package com.renrimex.family.sd.ps.video;

/**
 * 可自动播放的视频视图
 */
public interface Playable {
    boolean canAutoPlay();

    void tryResume();

    void pauseAd();

    void refreshProgress();

    /**
     * PlayerTracker plays the view with the smallest distance among those that can auto-play.
     */
    int getDistance();

    void setUpdater(MoveeAdVideoPlayer.Updater updater);
}
