/*
 * Forwards each message to a MessageCallback held only weakly. Once the target is collected,
 * messages are dropped.
 */
package com.ad.lib.weakhandler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {
    private final WeakReference<MessageCallback> targetRef;

    public WeakHandler(MessageCallback target) {
        targetRef = new WeakReference<>(target);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageCallback target = targetRef.get();
        // A cleared reference or a null message is ignored.
        if (target != null && msg != null) {
            target.onMessage(msg);
        }
    }

    public interface MessageCallback {
        void onMessage(Message msg);
    }
}
