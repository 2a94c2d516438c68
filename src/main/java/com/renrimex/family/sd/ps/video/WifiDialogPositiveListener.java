package com.renrimex.family.sd.ps.video;

import android.content.DialogInterface;

/**
 * 确认用流量播放: 之后自动播放, 并立即播放
 */
class WifiDialogPositiveListener implements DialogInterface.OnClickListener {
    final MoveeAdVideoPlayer owner;

    WifiDialogPositiveListener(MoveeAdVideoPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The setting is turned on before resuming, so it already holds when playback starts.
        owner.setForceAutoPlay(true);
        owner.tryResume();
    }
}
