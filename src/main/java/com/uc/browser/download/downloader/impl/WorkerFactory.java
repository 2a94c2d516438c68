/*
 * Holds retry-strategy flags (use original url, send Referer, use proxy) in currentConfig and
 * stamps them, with a range offset, onto each Worker2 it creates. updateConfig() changes the flags
 * from an error code and retry count. First it restores the snapshot saved by its previous call,
 * so each update starts from the configuration before the last one instead of building on it.
 * Snapshots live in configs, keyed by an increasing sequence number.
 */
package com.uc.browser.download.downloader.impl;

import android.text.TextUtils;

import com.uc.browser.download.downloader.DownloadLog;
import com.uc.browser.download.downloader.impl.segment.Segment;
import com.uc.browser.download.downloader.impl.util.ConnectionUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

/**
 * 创建并管理Worker的配置
 *
 */
public final class WorkerFactory {
	
	private int configSequence;

	/**
	 * updateConfig() removes the previous snapshot before adding one, so through it the map holds
	 * at most one entry.
	 */
	private HashMap<Integer, WorkerConfig> configs = new HashMap<Integer, WorkerConfig>();

	private WorkerConfig currentConfig = new WorkerConfig();

	private boolean isUseOriginUrl() {
		return this.currentConfig.useOriginUrl;
	}

	private boolean isUseReferer() {
		return this.currentConfig.useReferer;
	}

	/**
	 * 根据当前配置生成相应的worker
	 * 
	 * @param segment  用于Range情况，RangeRequest
	 * @param task     DownloadTaskInfo
	 * @param maxRetry int
	 * @param file     File
	 * @param listener Worker2.WorkerListener
	 * @return Worker2 instance
	 */
	public final Worker2 createWorker(Segment segment, com.uc.browser.download.downloader.DownloadTask task, int maxRetry, File file, long expectLength,
									  Worker2.WorkerListener listener, int rangeOffset) {
		// The url is task.directory, or task.etag when useOriginUrl is set and task.etag is
		// non-empty.
		String url = task.directory;
		if (this.currentConfig.useOriginUrl && !TextUtils.isEmpty(task.etag)) {
			DownloadLog.info("[WorkerCreator] replace link to original:"
					+ task.etag + " from:" + task.directory);
			url = task.etag;
		}
		Worker2 worker = new Worker2(
				url, segment, task, maxRetry, file, expectLength, listener);
		// Flags are copied into the worker's own fields, so later updateConfig() calls do not
		// change existing workers.
		worker.useOriginUrl = this.currentConfig.useOriginUrl;
		worker.useReferer = this.currentConfig.useReferer;
		worker.useProxy = this.currentConfig.useProxy;
		worker.rangeOffset = rangeOffset;
		DownloadLog.info(String.format(Locale.ENGLISH,
				"[ConfigWorker] useOriginUrl: %s, useRefer: %s, useProxy: %s, rangeEndOffset: %d",
				this.currentConfig.useOriginUrl, this.currentConfig.useReferer, this.currentConfig.useProxy, rangeOffset));
		return worker;
	}

	/**
	 * 根据错误码更新worker的策略配置
	 * 
	 * @param statusCode 错误码
	 * @param currentRetryCount current retryCount
	 * @param maxRetryCount max retryCount
	 */
	public final void updateConfig(int statusCode, int currentRetryCount, int maxRetryCount) {
		// Restores the snapshot from the previous call, then saves a copy of that state under the
		// next sequence number before changing it.
		restoreConfig();
		WorkerConfig config = currentConfig.copy();
		int seq = ++this.configSequence;
		configs.put(seq, config);
		// Example with isClientErrorCode true, maxRetryCount 9 and currentRetryCount 4: 4 > 9/3 =
		// 3, so useOriginUrl becomes 4 % 3 != 0, true, and below useReferer becomes 4 % 2 != 0,
		// false.
		if (ConnectionUtil.isClientErrorCode(statusCode) && currentRetryCount > maxRetryCount / 3) {
			currentConfig.useOriginUrl = (currentRetryCount % 3 != 0);
		}
		// For codes 801 to 823, useProxy is off only when currentRetryCount % 3 is 1, as for
		// counts 1, 4 and 7.
		if (statusCode >= 801 && statusCode <= 823) {
			currentConfig.useProxy = (currentRetryCount % 3 != 1);
		}

		// Code 606 toggles useReferer the same way: on for odd retry counts, off for even.
		if (statusCode == 606 || ConnectionUtil.isClientErrorCode(statusCode)) {
			currentConfig.useReferer = (currentRetryCount % 2 != 0);
		}
	}

	private static boolean isRetryableStatus(int statusCode) {
		return (statusCode == 606 || ConnectionUtil.isClientErrorCode(statusCode));
	}

	private WorkerConfig getCurrentConfig() {
		return currentConfig;
	}

	private int snapshotConfig() {
		WorkerConfig config = currentConfig.copy();
		int seq = this.configSequence + 1;
		this.configSequence = seq;
		this.configs.put(seq, config);
		return seq;
	}

	/**
	 * 从maps中获取最新的worker config
	 */
	public final void restoreConfig() {
		// Removes the latest snapshot and makes it current; with no snapshot, currentConfig is
		// left as it is.
		restoreConfigById(this.configSequence);
	}

	private void restoreConfigById(int sequence) {
		WorkerConfig config = configs.remove(sequence);
		if (config != null) {
			currentConfig = config;
		}
	}
}
