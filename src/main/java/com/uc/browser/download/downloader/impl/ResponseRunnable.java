package com.uc.browser.download.downloader.impl;

import java.util.HashMap;

/**
 * Hands the response status and headers to the listener; the boolean argument is always true here.
 */
final class ResponseRunnable implements Runnable {

	final DownloadTask task;
	final int statusCode;
	final HashMap<String, String> headers;

	ResponseRunnable(DownloadTask task, int statusCode, HashMap<String, String> headers) {
		this.task = task;
		this.statusCode = statusCode;
		this.headers = headers;
	}

	@Override
	public final void run() {
		task.listener.onDownloadTaskResponse(task, true, statusCode, headers);
	}
}
