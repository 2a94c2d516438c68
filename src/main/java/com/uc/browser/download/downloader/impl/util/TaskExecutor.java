/*
 * Runs background work on one shared, lazily created thread pool and schedules delayed callbacks
 * on the main thread's Handler. Callers get the single instance through getInstance.
 */
package com.uc.browser.download.downloader.impl.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

final public class TaskExecutor {
    private static final int CORE_POOL_SIZE = 3;
    private static final long KEEP_ALIVE_SECONDS = 30;
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private volatile ExecutorService executor;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public final void execute(Runnable task) {
        // Double-checked locking on the volatile field builds the pool once, even when the first
        // tasks arrive on several threads.
        if (executor == null) {
            synchronized (this) {
                if (executor == null) {
                    // With a SynchronousQueue and no thread limit, a task that finds all threads
                    // busy gets a new thread; three core threads stay alive, extra ones end after
                    // 30 idle seconds.
                    executor = new ThreadPoolExecutor(CORE_POOL_SIZE, Integer.MAX_VALUE,
                        KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                        new SynchronousQueue<Runnable>(),
                        new NamedThreadFactory());
                }
            }
        }
        executor.execute(task);
    }

    public final void postDelayed(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    public final void postAtTime(Runnable task, long uptimeMillis) {
        mainHandler.postAtTime(task, uptimeMillis);
    }

    public final void removeCallbacks(Runnable task) {
        mainHandler.removeCallbacks(task);
    }

    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    static final class NamedThreadFactory implements ThreadFactory {
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final ThreadGroup group;

        NamedThreadFactory() {
            SecurityManager sm = System.getSecurityManager();
            group = sm != null ? sm.getThreadGroup() : Thread.currentThread().getThreadGroup();
        }

        @Override
        public final Thread newThread(Runnable r) {
            String threadName = "DownloadWorker#" + threadNumber.getAndIncrement();
            // Threads are numbered DownloadWorker#1, #2 and so on; a stack size of 0 leaves the
            // choice to the VM.
            return new Thread(group, r, threadName, 0);
        }
    }
}
