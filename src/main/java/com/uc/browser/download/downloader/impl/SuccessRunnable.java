package com.uc.browser.download.downloader.impl;

/**
 * Delivers the success callback to the task's listener when run.
 */
final class SuccessRunnable implements Runnable {

	final DownloadTask task;

	SuccessRunnable(DownloadTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.listener.onDownloadTaskSuccess(task);
	}
}
