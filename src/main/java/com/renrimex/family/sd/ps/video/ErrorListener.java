package com.renrimex.family.sd.ps.video;

import android.media.MediaPlayer;

class ErrorListener implements MediaPlayer.OnErrorListener {
    final MoveeMediaPlayer player;

    ErrorListener(MoveeMediaPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        player.dispatchOperation(8);
        // Returning true marks the error handled, so MediaPlayer does not go on to call its
        // completion listener.
        return true;
    }
}
