package com.renrimex.family.clear.view;

import android.os.Message;

import java.util.TimerTask;

/**
 * Runs on the Timer thread and only posts 0x60 to the dialog's main-thread handler.
 */
class CountdownTask extends TimerTask {
    final InterstitialDialog dialog;

    CountdownTask(InterstitialDialog dlg) {
        dialog = dlg;
    }

    @Override
    public void run() {
        Message msg = Message.obtain();
        msg.what = 0x60;
        dialog.messageHandler.sendMessage(msg);
    }
}
