/*
 * Keeps the process-wide application context and the single DownloadEngine, both set up by init.
 */
package com.uc.browser.download.downloader;

import android.content.Context;

public final class Downloader {

    public static volatile DownloadEngine engine;
    public static Context context;
    private static boolean initialized;

    public Downloader() {

    }

    private static Context getContext() {
        return context;
    }

    /**
     * 初始化下载器需全局初始化一次
     *
     * @param context 上下文引用
     */
    public static synchronized void init(final Context context) {
        initOnce(context);
    }

    /**
     * The flag is set before anything else, so only the first call stores its context and builds
     * an engine; later calls return at once, even when they pass a different context.
     */
    private static synchronized void initOnce(final Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        Downloader.context = context;
        engine = null;
        engine = new DownloadEngine();
    }

    private static void setLogPrinter(DownloadLog.LogPrinter printer) {
        DownloadLog.setPrinter(printer);
    }

    private static DownloadEngine getEngine() {
        return engine;
    }
}
