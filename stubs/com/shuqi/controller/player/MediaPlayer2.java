// Stand-in for the shuqi player library's MediaPlayer2 (no registry serves it): the player and its callbacks.
package com.shuqi.controller.player;

public interface MediaPlayer2 {
    interface OnPreparedListener {
        void onPrepared(MediaPlayer2 mp);
    }

    interface OnErrorListener {
        boolean onError(MediaPlayer2 mp, int what, int extra);
    }

    interface OnCompletionListener {
        void onCompletion(MediaPlayer2 mp);
    }
}
