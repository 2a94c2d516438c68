package com.renrimex.family.sd.ps.video;

import android.content.DialogInterface;

/**
 * 取消用流量播放
 */
class WifiDialogNegativeListener implements DialogInterface.OnClickListener {
    final MoveeAdVideoPlayer owner;

    WifiDialogNegativeListener(MoveeAdVideoPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This only closes the dialog; playback and the auto-play setting stay as they were.
        dialog.dismiss();
    }
}
