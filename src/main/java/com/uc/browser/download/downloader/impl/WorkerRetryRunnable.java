/*
 * Retries one worker of a task only while the task is running and the worker is not canceled;
 * otherwise it logs the refusal.
 */
package com.uc.browser.download.downloader.impl;

import com.uc.browser.download.downloader.impl.util.TaskExecutor;

final class WorkerRetryRunnable implements Runnable {

	final DownloadTask task;
	final Worker2 worker;

	WorkerRetryRunnable(DownloadTask task, Worker2 worker) {
		this.task = task;
		this.worker = worker;
	}

	@Override
	public final void run() {
		if (TaskState.isRunning(task.state) && !worker.canceled) {
			// The retry itself runs on TaskExecutor, not on the thread running this Runnable.
			TaskExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					task.retryHandler.retryWorker(worker);
				}
			});
		} else {
			task.logTask("doWorkerRetry", "not allow, state:"
					+ task.state + " isCanceld:" + worker.canceled);
		}
	}
}
