/*
 * Runnable that tells the task's listener a retry is happening, passing the retry handler's
 * current count.
 */
package com.uc.browser.download.downloader.impl;

final class RetryRunnable implements Runnable {

	final DownloadTask task;

	RetryRunnable(DownloadTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		DownloadTask.DownloadTaskListener listener = task.listener;
		DownloadTask downloadTask = task;
		listener.onDownloadTaskRetry(downloadTask, downloadTask.retryHandler.count);
	}
}
