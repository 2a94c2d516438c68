package com.renrimex.family.sd.ps.video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 播放中每秒刷新进度 (MSG_PROGRESS)
 */
class PlayerHandler extends Handler {
    /**
     * This is weak so a pending message does not keep the view alive after it is gone.
     */
    final WeakReference<MoveeAdVideoPlayer> ref;

    PlayerHandler(MoveeAdVideoPlayer owner, Looper looper) {
        super(looper);
        ref = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        MoveeAdVideoPlayer owner = ref.get();
        if (owner == null || msg.what != owner.MSG_PROGRESS) {
            return;
        }
        owner.refreshProgress();
        // The one-second chain ends once playback stops; the message must be sent again to restart
        // it.
        if (owner.player != null && owner.player.isPlaying()) {
            sendEmptyMessageDelayed(owner.MSG_PROGRESS, 1000);
        }
    }
}
