package com.uc.browser.download.downloader.impl;

/**
 * Delivers the resume callback to the task's listener when run.
 */
final class ResumedRunnable implements Runnable {

	final DownloadTask task;

	ResumedRunnable(DownloadTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.listener.onDownloadTaskResume(task);
	}
}
