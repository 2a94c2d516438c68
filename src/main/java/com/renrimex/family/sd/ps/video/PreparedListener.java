package com.renrimex.family.sd.ps.video;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener {
    final MoveeMediaPlayer player;

    PreparedListener(MoveeMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Both operations are sent on each prepare, in this order.
        player.dispatchOperation(2);
        player.dispatchOperation(11);
    }
}
