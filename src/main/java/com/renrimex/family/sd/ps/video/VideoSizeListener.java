package com.renrimex.family.sd.ps.video;

import android.media.MediaPlayer;

class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    final MoveeMediaPlayer player;

    VideoSizeListener(MoveeMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        player.videoSize = width;
        // The listener hears the new size before the operation below is dispatched.
        if (player.viewListener != null) {
            player.viewListener.onVideoSizeChanged(width, height);
        }
        player.dispatchOperation(12);
    }
}
