package com.renrimex.family.sd.ps.video;

import android.media.MediaPlayer;

import com.renrimex.family.ad.Logger2;

class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    final MoveeMediaPlayer player;

    BufferingListener(MoveeMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Logger2.log("moveeplayer", "buffering " + percent);
    }
}
