/*
 * Relays every worker callback to the main thread through one Handler on the main looper, which
 * then calls the wrapped listener. Data and progress travel as messages, with the id or size in
 * arg1 and the buffer in obj, while the other callbacks are posted as runnables. Both kinds share
 * the main message queue, so they arrive in the order they were sent. The canceled flag of the
 * task field is checked at delivery time, so events queued before a cancel are dropped once the
 * flag is set.
 */
package com.uc.browser.download.downloader.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.uc.browser.download.downloader.impl.data.BufferPool;
import com.uc.browser.download.downloader.impl.data.DataBuffer;

import java.util.HashMap;

/**
 * 将所有 {@link Worker2.WorkerListener} 回调统一转发到主线程.
 */
final class UiDispatcher implements Worker2.WorkerListener {
    final Worker2.WorkerListener listener;
    private static final int MSG_DATA = 1;
    private static final int MSG_ACK = 2;
    Worker2 task;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DATA:
                    // The dropped data buffer goes back to BufferPool here, because no listener
                    // will receive it.
                    if (task.canceled) {
                        BufferPool.release((DataBuffer) msg.obj);
                        return;
                    }
                    // The listener receives the task field rather than the worker that produced
                    // the data, since onWorkerData does not put the worker in the message.
                    listener.onWorkerData(task, msg.arg1, (DataBuffer) msg.obj);
                    break;
                case MSG_ACK:
                    listener.onWorkerProgress(task, msg.arg1);
                    break;
            }
        }
    };

    UiDispatcher(Worker2.WorkerListener listener) {
        this.listener = listener;
    }

    private void setTask(Worker2 task) {
        this.task = task;
    }

    @Override
    public void onWorkerFinished(final Worker2 worker) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // task must be set before any posted callback runs, because each canceled check
                // reads it on the main thread.
                if (task.canceled) {
                    return;
                }
                listener.onWorkerFinished(worker);
            }
        });

    }

    @Override
    public void onWorkerError(final Worker2 worker, final int error, final String info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (task.canceled) {
                    return;
                }
                listener.onWorkerError(worker, error, info);
            }
        });

    }

    @Override
    public void onWorkerData(Worker2 worker, int id, DataBuffer r) {
        handler.sendMessage(handler.obtainMessage(MSG_DATA, id, 0, r));
    }

    @Override
    public void onWorkerResponse(final Worker2 worker, final int id, final long start, final long length, final HashMap<String, String> headers) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (task.canceled) {
                    return;
                }
                listener.onWorkerResponse(worker, id, start, length, headers);
            }
        });

    }

    @Override
    public void onWorkerRedirect(final Worker2 worker, final String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (task.canceled) {
                    return;
                }
                listener.onWorkerRedirect(worker, url);
            }
        });

    }

    /**
     * I/O errors, cancellations and progress are still delivered after a cancel, unlike the
     * callbacks above.
     */
    @Override
    public void onWorkerIoError(final Worker2 worker, final int errorType, final String info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onWorkerIoError(worker, errorType, info);
            }
        });

    }

    @Override
    public void onWorkerCanceled(final Worker2 worker) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onWorkerCanceled(worker);
            }
        });
    }

    @Override
    public void onWorkerProgress(Worker2 worker, int size) {
        // Progress messages carry only the size, and the handler pairs it with the task field.
        handler.sendMessage(handler.obtainMessage(MSG_ACK, size, 0));
    }
}
