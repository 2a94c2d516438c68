package com.uc.browser.download.downloader.impl;

/**
 * Reports through onDownloadTaskStarted that receiving has begun.
 */
final class ReceivingRunnable implements Runnable {

	final DownloadTask task;

	ReceivingRunnable(DownloadTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.listener.onDownloadTaskStarted(task);
	}
}
