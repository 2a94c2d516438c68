package com.uc.browser.download.downloader.impl;

/**
 * Passes the redirect target url to the task's listener when run.
 */
final class RedirectRunnable implements Runnable {

	final DownloadTask task;
	final String url;

	RedirectRunnable(DownloadTask task, String url) {
		this.task = task;
		this.url = url;
	}

	@Override
	public final void run() {
		task.listener.onDownloadTaskRedirect(task, url);
	}
}
