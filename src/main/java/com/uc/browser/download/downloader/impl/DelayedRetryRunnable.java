package com.uc.browser.download.downloader.impl;

/**
 * Restarts a failed task once its retry delay has passed, with the worker config for the error.
 */
final class DelayedRetryRunnable implements Runnable {

	final DownloadTask task;
	final int errorCode;

	DelayedRetryRunnable(DownloadTask task, int errorCode) {
		this.task = task;
		this.errorCode = errorCode;
	}

	/**
	 * Sets the worker config for this error and retry count before the restart, so startInner runs
	 * with it.
	 */
	@Override
	public final void run() {
		RetryHandler handler = task.retryHandler;
		task.workerFactory.updateConfig(errorCode, handler.count, handler.maxCount);
		// Restarts only if the task moves into RETRYING; otherwise this delayed retry is dropped.
		if (task.transferToState(TaskState.RETRYING)) {
			task.startInner();
		}
	}
}
