package com.renrimex.family.sd.ps.video;

import android.media.MediaPlayer;

class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
    final MoveeMediaPlayer player;

    SeekCompleteListener(MoveeMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        player.seeking = true;
        // A finished seek is reported as buffer ready, which MoveePlayer passes on as onStarted.
        if (player.callback != null) {
            player.callback.onBufferReady();
        }
    }
}
