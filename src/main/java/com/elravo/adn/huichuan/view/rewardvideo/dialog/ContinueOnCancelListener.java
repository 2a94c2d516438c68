/*
 * Treats a cancelled dialog as a choice to keep watching: it calls onContinueVideo, and does
 * nothing if there is no listener.
 */
package com.elravo.adn.huichuan.view.rewardvideo.dialog;

import android.content.DialogInterface;

public final class ContinueOnCancelListener implements DialogInterface.OnCancelListener {
    private final RewardVideoCloseDialog.CloseListener listener;

    public ContinueOnCancelListener(RewardVideoCloseDialog.CloseListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (null != listener) {
            listener.onContinueVideo();
        }
    }
}
