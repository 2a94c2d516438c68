package com.renrimex.family.clear.view;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

/**
 * Runs on the Timer thread and only posts 0x60 to a main-thread handler: the dialog's, or the one
 * given.
 */
public class CountdownTask extends TimerTask {
    final InterstitialDialog dialog;
    final Handler target;

    CountdownTask(InterstitialDialog dlg) {
        dialog = dlg;
        target = null;
    }

    public CountdownTask(Handler handler) {
        dialog = null;
        target = handler;
    }

    @Override
    public void run() {
        Message msg = Message.obtain();
        msg.what = 0x60;
        (target != null ? target : dialog.messageHandler).sendMessage(msg);
    }
}
