package com.uc.browser.download.downloader.impl;

/**
 * Reports an existing target file, passing the task's download config.
 */
final class StopCreateRunnable implements Runnable {

	final DownloadTask task;

	StopCreateRunnable(DownloadTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.listener.onTargetFileExist(task.downloadConfig);
	}
}
