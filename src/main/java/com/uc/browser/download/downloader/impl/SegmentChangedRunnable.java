package com.uc.browser.download.downloader.impl;

/**
 * Reports the task's new segment type to the listener when run.
 */
final class SegmentChangedRunnable implements Runnable {

	final DownloadTask task;
	final int segmentType;

	SegmentChangedRunnable(DownloadTask task, int segmentType) {
		this.task = task;
		this.segmentType = segmentType;
	}

	@Override
	public final void run() {
		task.listener.onDownloadTaskUpdateSegmentType(task, segmentType);
	}
}
