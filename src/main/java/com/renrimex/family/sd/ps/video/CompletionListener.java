package com.renrimex.family.sd.ps.video;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {
    final MoveeMediaPlayer player;

    CompletionListener(MoveeMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        player.dispatchOperation(4);
    }
}
