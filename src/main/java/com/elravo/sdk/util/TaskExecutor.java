package com.elravo.sdk.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The SDK's task queues. Queue 0 runs database and file work, 1 the engine work and timeouts,
 * 2 the result callbacks on the main thread, 4 the stats (a Looper thread, for StatsManager's Handler).
 */
public final class TaskExecutor {
    /**
     * One Handler per queue index, made on first use and kept for the life of the process.
     */
    private static final Handler[] HANDLERS = new Handler[5];

    private TaskExecutor() {
    }

    private static synchronized Handler handler(int queue) {
        // Queue numbers outside 0 to 4 fall back to queue 1.
        int index = queue < 0 || queue >= HANDLERS.length ? 1 : queue;
        if (HANDLERS[index] == null) {
            // Queue 2 posts to the main looper. Every other queue gets its own HandlerThread,
            // which is started once and never quit.
            if (index == 2) {
                HANDLERS[index] = new Handler(Looper.getMainLooper());
            } else {
                HandlerThread thread = new HandlerThread("noah-task-" + index);
                thread.start();
                HANDLERS[index] = new Handler(thread.getLooper());
            }
        }
        return HANDLERS[index];
    }

    public static void execute(Runnable runnable) {
        execute(1, runnable);
    }

    public static void execute(int queue, Runnable runnable) {
        post(queue, runnable, 0);
    }

    /** Runs the task on queue 1, then the callback on the main thread. */
    public static void execute(final Runnable task, final Runnable callback, long delay) {
        // The callback is posted only after task.run() returns normally. If the task throws, the
        // callback is skipped and the exception reaches queue 1's thread.
        postDelayed(1, new Runnable() {
            @Override
            public void run() {
                task.run();
                if (callback != null) {
                    post(2, callback);
                }
            }
        }, delay);
    }

    public static void post(Runnable runnable) {
        post(1, runnable, 0);
    }

    public static void post(int queue, Runnable runnable) {
        post(queue, runnable, 0);
    }

    public static void post(int queue, Runnable runnable, long delay) {
        if (runnable != null) {
            // A negative delay runs as soon as possible, and a null runnable is ignored.
            handler(queue).postDelayed(runnable, Math.max(0, delay));
        }
    }

    public static void postDelayed(int queue, Runnable runnable, long delay) {
        post(queue, runnable, delay);
    }

    public static void cancel(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // Removes the runnable from every queue created so far, so callers need not know the
        // queue. The wrapper built by execute(task, callback, delay) is a different object and
        // cannot be removed this way.
        for (int i = 0; i < HANDLERS.length; i++) {
            Handler handler = HANDLERS[i];
            if (handler != null) {
                handler.removeCallbacks(runnable);
            }
        }
    }

    public static void removeTask(Runnable runnable) {
        cancel(runnable);
    }

    public static void removeRunnable(Runnable runnable) {
        cancel(runnable);
    }

    public static void removeCallbacks(Runnable runnable) {
        cancel(runnable);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
