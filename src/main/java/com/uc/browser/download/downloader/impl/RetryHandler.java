package com.uc.browser.download.downloader.impl;

import com.uc.browser.download.downloader.DownloadTask;

/**
 * 任务重试处理: counts task retries against maxCount, waits delay ms before each one, and runs
 * worker retries.
 */
public class RetryHandler {

    /**
     * Retries made so far; passed with maxCount to the worker factory's updateConfig.
     */
    public int count;
    public int maxCount = DownloadTask.DEFAULT_RETRY_COUNT;
    public int delay = 1000;

    public void retryWorker(Worker2 worker) {
        worker.retry();
    }
}
