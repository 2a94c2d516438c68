package com.elravo.adn.huichuan.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池。
 */
public final class ThreadUtils {
    /**
     * A cached pool starts a new thread whenever none is idle, so the number of threads is not
     * bounded.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private ThreadUtils() {
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
