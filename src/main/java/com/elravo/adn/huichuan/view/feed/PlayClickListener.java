package com.elravo.adn.huichuan.view.feed;

import android.view.View;

/**
 * 点击播放按钮：手动开始播放。
 */
final class PlayClickListener implements View.OnClickListener {
    private final FeedVideoView videoView;

    PlayClickListener(FeedVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onClick(View v) {
        // Reset before startPlayback, so that call already sees the flag cleared.
        videoView.playOnPrepared = false;
        videoView.startPlayback();
    }
}
