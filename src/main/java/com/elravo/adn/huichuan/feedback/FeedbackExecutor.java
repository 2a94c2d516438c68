/*
 * Runs feedback report tasks off the caller's thread on one shared pool of two threads, which
 * FeedbackHandler feeds through execute.
 */
package com.elravo.adn.huichuan.feedback;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// 反馈上报任务调度器
public final class FeedbackExecutor {
    private static final int poolSize = 2;

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            Thread thread = new Thread(runnable);
            // The thread id makes each pool thread's name unique.
            thread.setName("hcsdk-fd-pool-" + thread.getId());
            return thread;
        }
    };
    /**
     * Core and maximum size are both two and the queue is unbounded, so extra tasks wait in order
     * rather than being rejected or starting more threads.
     */
    private static ExecutorService executor =  new ThreadPoolExecutor(
            poolSize,
            poolSize ,
            0,
            TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(),
            threadFactory
    );

    public static void execute(@NonNull Runnable runnable) {
        executor.execute(runnable);
    }

}
