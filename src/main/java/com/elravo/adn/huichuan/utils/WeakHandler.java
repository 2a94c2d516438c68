/*
 * A Handler that passes each message to a listener or another handler held only through weak
 * references, so queued messages do not keep that target alive. Once the target has been
 * collected, messages are dropped silently.
 */
package com.elravo.adn.huichuan.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 用于防止内存泄漏的 Handler
 * 包含两种构造方式，listener 和 handler 二者选一
 */
public final class WeakHandler extends Handler {

    /**
     * Set only by the listener constructors; each constructor sets exactly one of these two fields
     * and leaves the other null.
     */
    private WeakReference<MessageListener> listener;
    private WeakReference<Handler> handler;

    /**
     * The only public constructor. It uses the no-argument Handler constructor, so it binds to the
     * current thread's looper.
     */
    public WeakHandler(MessageListener listener) {
        super();
        this.listener = new WeakReference<>(listener);
    }

    private WeakHandler(Looper looper, MessageListener listener) {
        super(looper);
        this.listener = new WeakReference<>(listener);
    }

    private WeakHandler(Handler handler) {
        super();
        this.handler = new WeakReference<>(handler);
    }

    private WeakHandler(Looper looper, Handler handler) {
        super(looper);
        this.handler = new WeakReference<>(handler);
    }

    @Override
    public final void handleMessage(Message msg) {
        // Both targets are checked, but only one is ever set, so each message reaches at most one
        // place.
        if (listener != null) {
            MessageListener l = listener.get();
            if (l != null) {
                l.dispatchMessage(msg);
            }
        }
        if (handler != null) {
            Handler h = handler.get();
            if (h != null) {
                h.handleMessage(msg);
            }
        }
    }

    public interface MessageListener {
        void dispatchMessage(Message msg);
    }
}
