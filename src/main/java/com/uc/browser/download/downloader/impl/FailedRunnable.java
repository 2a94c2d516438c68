package com.uc.browser.download.downloader.impl;

/**
 * Delivers the failure callback to the task's listener when run.
 */
final class FailedRunnable implements Runnable {

	final DownloadTask task;

	FailedRunnable(DownloadTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.listener.onDownloadTaskFailed(task);
	}
}
