/*
 * Wraps a CloseListener so that each choice first dismisses the dialog and then passes the same
 * event on to the wrapped listener, if there is one.
 */
package com.elravo.adn.huichuan.view.rewardvideo.dialog;

import com.elravo.adn.huichuan.view.ui.dialog.DialogViews;

public final class DismissingCloseListener implements RewardVideoCloseDialog.CloseListener {

    private final DialogViews dialog;
    private final RewardVideoCloseDialog.CloseListener listener;

    public DismissingCloseListener(DialogViews dialog, RewardVideoCloseDialog.CloseListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public final void onCancel() {
        // The dialog is dismissed even when no inner listener is set, so a button press always
        // closes it.
        dialog.dismiss();
        if (null != listener) {
            listener.onCancel();
        }
    }

    @Override
    public final void onContinueVideo() {
        dialog.dismiss();
        if (null != listener) {
            listener.onContinueVideo();
        }
    }
}
