/*
 * Turns the media player's buffering-end info event into operation 11 on the owning
 * MoveeMediaPlayer; every other info code is ignored.
 */
package com.renrimex.family.sd.ps.video;

import android.media.MediaPlayer;

import com.renrimex.family.ad.Logger2;

class BufferReadyListener implements MediaPlayer.OnInfoListener{
    final MoveeMediaPlayer player;

    BufferReadyListener(MoveeMediaPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            Logger2.log("moveeplayer", "media buffer end====> ready to play");
            player.dispatchOperation(11);
        }
        // Returning false reports the event as unhandled.
        return false;
    }
}
