/*
 * Downloads one segment of a task. start() opens a file writer at the segment's write position,
 * builds an HTTP connection from the task and this worker's flags, then executes it. The
 * connection and the writer call back into this object. It checks the response and passes data,
 * progress, redirects and completion to a WorkerListener. Failures go out as network errors or I/O
 * errors, carrying the code kept by setError. start() and cancel() share the object's monitor
 * around the canceled flag, and retry() reruns start(), which keeps an existing writer.
 */
package com.uc.browser.download.downloader.impl;

import android.text.TextUtils;

import com.uc.browser.download.downloader.DownloadEngine;
import com.uc.browser.download.downloader.DownloadLog;
import com.uc.browser.download.downloader.Downloader;
import com.uc.browser.download.downloader.impl.connection.DownloadConnection;
import com.uc.browser.download.downloader.impl.connection.HttpConstants;
import com.uc.browser.download.downloader.impl.data.DataBuffer;
import com.uc.browser.download.downloader.impl.segment.Segment;
import com.uc.browser.download.downloader.impl.util.ConnectionUtil;
import com.uc.browser.download.downloader.impl.writer.FileWriter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class Worker2
		implements DownloadConnection.ConnectionListener,
		           FileWriter.WriterListener {

	private WorkerListener listener;
	private String url;
	private File file;
	private long expectedLength;
	private com.uc.browser.download.downloader.DownloadTask task;

	/**
	 * Segment being downloaded; its write position sets the file seek and the Range start, and its
	 * end sets the Range end.
	 */
	Segment segment;
	int maxRetry;
	/**
	 * Set once by cancel(); start() and WorkerRetryRunnable refuse to go on while it is true.
	 */
	boolean canceled;

	/**
	 * Last valid redirect target; getUrl() uses it on later attempts unless useOriginUrl is set.
	 */
	private String redirectUrl;
	/**
	 * When true, getUrl() ignores redirectUrl; getUrl() sets it whenever it falls back to the
	 * original url, and a new redirect clears it.
	 */
	boolean useOriginUrl;
	boolean useReferer; // 默认不使用Refer
	boolean useProxy;

	private DownloadConnection connection;
	FileWriter writer;

	HashMap<String, String> responseHeaders;

	int statusCode;
	/**
	 * Zero means no error is recorded; otherwise it holds a status code, a writer or connection
	 * code, or 608, 609 or 610 from the response checks.
	 */
	int errorCode = 0;
	private String errorMsg = "";

	/**
	 * Added to the segment end when the Range header is built; set by WorkerFactory.
	 */
	int rangeOffset = 0;
	/**
	 * Attempts since data last arrived: retry() increments it and onConnectionData() resets it to
	 * zero.
	 */
	int retryCount;

	public Worker2(String url, Segment segment, com.uc.browser.download.downloader.DownloadTask task, int maxRetry,
			File file, long expectedLength, WorkerListener listener) {
		this.url = url;
		this.task = task;
		this.segment = segment;
		this.maxRetry = maxRetry;
		this.listener = listener;
		this.file = file;
		this.expectedLength = expectedLength;
		setMaxRetry(maxRetry);
	}

	private HashMap<String, String> getResponseHeaders() {
		return this.responseHeaders;
	}

	private int getStatusCode() {
		return this.statusCode;
	}

	private int getErrorCode() {
		return this.errorCode;
	}

	private Segment getSegment() {
		return this.segment;
	}

	private void setMaxRetry(int maxRetry) {
		this.maxRetry = maxRetry;
	}

	/**
	 * Keeps the first error of an attempt: unless debug is true, a new code is stored only while
	 * errorCode is 0, so later errors do not hide the first one.
	 */
	private void setError(int code, String msg, boolean debug) {
		if (debug || this.errorCode == 0) {
			this.errorCode = code;
			this.errorMsg = msg;
		}
	}

	/**
	 * Runs one attempt. Returns false if the worker is canceled (after onWorkerCanceled) or the
	 * writer cannot be opened (after onWorkerIoError); otherwise it executes the connection and
	 * returns true, leaving the outcome to the callbacks.
	 */
	public final boolean start() {
		boolean success = true;
		log("start", " isCanceled:" + this.canceled);
		// cancel() sets the flag under this same monitor, so it either stops this attempt here or
		// runs after the connection exists and can cancel it.
		synchronized (this) {
			if (this.canceled) {
				listener.onWorkerCanceled(this);
				return false;
			}
			// Clears the previous attempt's error so setError can record the first failure of this
			// one.
			setError(0, "", true);
			if (!ensureWriter())
				success = false;
			if (success)
				openConnection();
		}
		if (!success) {
			log("start", "init failed:" + this.errorCode);
			notifyWriteError();
			return false;
		}
		// Called outside the synchronized block, so cancel() can take the monitor while the
		// request runs.
		connection.execute();
		return true;
	}

	/**
	 * Creates the writer only on the first attempt; retries reuse it. It opens at the segment's
	 * write position, with negatives clamped to 0. A non-zero open result is stored as a forced
	 * error and makes start() fail.
	 */
	private boolean ensureWriter() {
		if (writer == null) {
			writer = Downloader.engine.getWriterFactory().createWriter();
			long seekPos = segment.getWritePos();
			log("initWriter", "create new writer, seek:".concat(String.valueOf(seekPos)));
			if (seekPos < 0) {
				seekPos = 0;
			}
			int result = writer.open(file, seekPos, this);
			setError(result, writer.getErrorMessage(), true);
			return result == 0;
		}
		return true;
	}

	/**
	 * Builds a new connection on each attempt: timeouts, optional proxy, task headers, Range,
	 * receive mode with optional post data, url and expected length.
	 */
	private void openConnection() {
		connection = Downloader.engine.getConnectionFactory().createConnection(this);
		connection.setTimeouts(task.threadCount, task.connectionCount);
		// The proxy value is read from DownloadEngine.logTag and applied only when useProxy is set
		// and the value is non-empty.
		String proxy = DownloadEngine.logTag; // getProxyUrl
		if (useProxy && !TextUtils.isEmpty(proxy)) {
			connection.setProxy(proxy);
		}
		Map<String, String> headers = task.headers;
		if (headers != null && headers.size() > 0) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				String key = entry.getKey();
				// Task headers named Referer, in any case, are dropped unless useReferer is set.
				if (!useReferer && "Referer".equalsIgnoreCase(key))
					continue;
				connection.putHeader(key, entry.getValue());
			}
		}
		// Only an active segment sends Range; checkHttpResponse then requires the Content-Range
		// start to equal the write position.
		if (segment.active) {
			connection.putHeader("Range", buildRangeHeader(segment));
		}
		connection.setReceiveMode(task.connectTimeout);
		// Post data is attached only in ReceiveMode.MODE_TWO.
		if (task.connectTimeout == HttpConstants.ReceiveMode.MODE_TWO) {
			connection.setPostData(task.buffer);
		}
		// getUrl() may switch to a redirect target recorded on an earlier attempt.
		connection.setUrl(getUrl());
		// A segment length of zero or less leaves the expected receive length unset.
		if (segment.getLength() > 0)
			setExpectedRecvLength(segment.getLength());
	}

	private long getResumeOffset() {
		long offset = segment.end;
		return offset >= 0 ? (offset + rangeOffset) : offset;
	}

	/**
	 * Builds bytes=start-end: start is the write position, left out when negative; end is
	 * segment.end plus rangeOffset, left out when end is negative or below the start. Example:
	 * write position 100, end 199, rangeOffset 1 gives bytes=100-200; write position 100, end -1
	 * gives bytes=100-.
	 */
	private String buildRangeHeader(Segment segment) {
		StringBuilder builder = new StringBuilder();
		builder.append("bytes=");
		long start = segment.getWritePos();
		long end = segment.end;
		if (start >= 0) {
			builder.append(start);
		}
		builder.append("-");
		if (end >= 0 && end >= start) {
			end = this.segment.end;
			if (end >= 0) {
				end += rangeOffset;
			}
			builder.append(end);	
		}
		return builder.toString();
	}

	/**
	 * The flag is read before locking, so repeated calls return at once; after setting it, the
	 * current connection is canceled and the writer closed.
	 */
	public final void cancel() {
		if (canceled)
			return;
		synchronized (this) {
			canceled = true;
		}
		log("cancel", " Worker:" + this + " mConnection:"
				+ this.connection + " mWriter:" + this.writer);
		DownloadConnection connection = this.connection;
		if (connection != null) {
			connection.cancel();
		}
		FileWriter fileWriter = this.writer;
		if (fileWriter != null) {
			fileWriter.close();
		}
	}

	/**
	 * Takes effect only once a connection exists, which is why openConnection() calls it last.
	 */
	public final void setExpectedRecvLength(long length) {
		if (connection != null) {
			DownloadLog.debug("SetExpectRecvLen: " + segment + length);
			connection.setExpectRecvLen(length);
		}
	}

	/**
	 * Invalid urls are ignored, keeping the previous redirect target.
	 */
	private void setRedirectUrl(String url) {
		if (ConnectionUtil.isValidUrl(url)) {
			redirectUrl = url;
			// 设置重定向url，则重试时使用重定向url
			useOriginUrl = false;
		}
	}

	private void setUseOriginUrl(boolean useOrigin) {
		this.useOriginUrl = useOrigin;
	}

	private void setUseReferer(boolean useRefer) {
		this.useReferer = useRefer;
	}

	private void setUseProxy(boolean useProxy) {
		this.useProxy = useProxy;
	}

	private void setRangeOffset(int offset) {
		rangeOffset = offset;
	}

	/**
	 * Returns the redirect target when one is known and useOriginUrl is off; otherwise it sets
	 * useOriginUrl and returns the url given at construction.
	 */
	public final String getUrl() {
		if (!useOriginUrl && redirectUrl != null) {
			log("getUrl", "redirect url:" + redirectUrl);
			return redirectUrl;
		}
		useOriginUrl = true;
		return url;
	}

	private int getRetryCount() {
		return retryCount;
	}

	/**
	 * Reads status, lengths and headers, then checks them. A rejected response goes to
	 * onWorkerError with the code chosen by checkHttpResponse, and false is returned.
	 */
	@Override
	public final boolean onConnectionResponse() {
		statusCode = connection.getResponseCode();
		long contentLength = connection.getContentLength();
		log("onConnectionResp", "statusCode:"
				+ statusCode + " contentLength:" + contentLength);

		responseHeaders = connection.getResponseHeaders();

		long realLength = connection.getTotalLength();
		// check状态
		if (!checkHttpResponse(statusCode, segment)) {
			notifyError();
			return false;
		}
		listener.onWorkerResponse(this,
				statusCode, contentLength, realLength, responseHeaders);
		return true;
	}

	/**
	 * Accepts a response only if the status is a success code, the reported file length matches
	 * expectedLength, and the Content-Range fits the request. Each rejection stores its own code
	 * without replacing an earlier error.
	 */
	private boolean checkHttpResponse(int statusCode, Segment seg) {
		if (!ConnectionUtil.isSuccessCode(statusCode)) {
			log("checkHttpResp", "status code invalid: ".concat(String.valueOf(statusCode)));
			setError(statusCode, "", false);
			return false;
		}
		boolean isRepFile, rangeValid;
		long contentLength = connection.getContentLength(),
				realLength = connection.getTotalLength();
		// The total length is used when known, else the content length. Example: expectedLength
		// 1000 and a total of 1200 give error 610; an expectedLength of 0 or an unknown length
		// skips this check.
		long length = (realLength >= 0L ? realLength : contentLength);
		if (this.expectedLength > 0L && length >= 0L && this.expectedLength != length) {
			log("isFileReplaceBySvr", "expect:"
					+ this.expectedLength + " returned:" + length);
			setError(610,
					"repfile expec:"
							+ this.expectedLength + " actu:" + length, false);
			isRepFile = true;
		} else {
			isRepFile = false;
		}
		if (isRepFile)
			return false;
		// A missing or unparsable Content-Range leaves range null; parse failures are only logged.
		ConnectionUtil.ContentRange range = null;
		try {
			range = ConnectionUtil.parseContentRange(
					ConnectionUtil.getHeaderValueIgnoreCase("Content-Range", connection.getResponseHeaders()));
		} catch (Exception e) {
			log("checkHttpResp", "invalid content-range format: ".concat(String.valueOf(e)));
		}
		if (range == null) {
			// Without Content-Range the body is taken as starting at byte 0, which is accepted
			// only when nothing has been written yet; a write position of 500 gives error 608.
			if (seg.getWritePos() <= 0) {
				return true;
			} else {
				log("checkHttpResp", "Worker onConnectionResponse unexpected 200");
				setError(608,
						"st:".concat(String.valueOf(statusCode)), false);
				return false;
			}
		} else {
			// A negative total fails with 609. Otherwise an active segment needs the range start
			// to equal the write position and the end not above the total. An inactive one accepts
			// a start of -1 as is, or a start of 0 with the end not above the total.
			if (range.total >= 0L) {
				if (segment.active) {
					rangeValid = range.start == segment.getWritePos()
							&& range.end <= range.total;
				} else {
					rangeValid = range.start == -1L
							|| (range.start == 0L && range.end <= range.total);
				}
			} else {
				rangeValid = false;
			}
			if (rangeValid) {
				setError(0, "", false);
			} else {
				setError(609,
						"range exp:".concat(String.valueOf(range)), false);
			}
			return rangeValid;
		}
	}

	private boolean isFileReplaced() {
		boolean replaced;
		long contentLength = connection.getContentLength();
		long realLength = connection.getTotalLength();
		long length = (realLength >= 0L ? realLength : contentLength);
		if (this.expectedLength > 0L && length >= 0L && this.expectedLength != length) {
			log("isFileReplaceBySvr", "expect:"
					+ this.expectedLength + " returned:" + length);
			setError(610, "repfile expec:"
							+ this.expectedLength + " actu:" + length, false);
			replaced = true;
		} else {
			replaced = false;
		}
		return replaced;
	}

	private boolean checkContentRange(ConnectionUtil.ContentRange range) {
		boolean success = false;
		long total = range.total;
		if (total >= 0L) {
			if (segment.active) {
				success = range.start == segment.getWritePos()
						&& range.end <= range.total;
			} else {
				success = range.start == -1L
						|| range.start == 0L && range.end <= range.total;
			}
		}
		if (success) {
			setError(0, "", false);
		} else {
			setError(609,
					"range exp:".concat(String.valueOf(range)), false);
		}
		return success;
	}

	/**
	 * Any received data resets retryCount before the buffer and its limit go to the listener.
	 */
	@Override
	public final void onConnectionData(DataBuffer buffer) {
		retryCount = 0;
		listener.onWorkerData(this, buffer.limit, buffer);
	}

	private FileWriter getWriter() {
		return this.writer;
	}

	/**
	 * Stores the connection's code unless an earlier error is already set, then reports the stored
	 * one through onWorkerError.
	 */
	@Override
	public final void onConnectionError(int code, String message) {
		log("onConnectionErr", "code:"
				+ code + " msg:" + message + " isCanceled:" + canceled);
		setError(code, message, false);
		notifyError();
	}

	/**
	 * The target is remembered for later attempts before the listener is told.
	 */
	@Override
	public final void onConnectionRedirect(String url) {
		log("onConnectionRedirect", " url:"
				+ url + " isCanceled:" + canceled);
		setRedirectUrl(url);
		listener.onWorkerRedirect(this, url);
	}

	@Override
	public final void onConnectionCanceled() {
		log("onConnectionCanceled", null);
	}

	/**
	 * The end of the received body is reported as onWorkerFinished.
	 */
	@Override
	public final void onConnectionRecvFinished() {
		log("onConnectionRecvFinished", " isCanceled" + canceled);
		listener.onWorkerFinished(this);
	}

	private boolean isRetryExhausted() {
		return retryCount >= maxRetry;
	}

	/**
	 * Reruns start() on this worker, then counts the attempt; it returns true whatever start()
	 * returned.
	 */
	final boolean retry() {
		log("retry", "currentCount:"
				+ retryCount + " max:" + maxRetry + " mIsCanceled:" + canceled);
		start();
		retryCount++;
		return true;
	}

	private boolean isCanceled() {
		return this.canceled;
	}

	// Listeners

	public static interface WorkerListener {

		void onWorkerFinished(Worker2 worker);

		/**
		 * Receives the byte count passed to onFileWritten.
		 */
		void onWorkerProgress(Worker2 worker, int total);

		void onWorkerResponse(Worker2 worker, int statusCode, long contentLength,
							  long realLength, HashMap<String, String> responseHeaders);

		void onWorkerData(Worker2 worker, int limit, DataBuffer buffer);

		/**
		 * Used for bad status codes, failed response checks and connection errors.
		 */
		void onWorkerError(Worker2 worker, int errorCode, String msg);

		void onWorkerRedirect(Worker2 worker, String url);

		void onWorkerCanceled(Worker2 worker);

		/**
		 * Used when the writer cannot be opened and for writer I/O errors.
		 */
		void onWorkerIoError(Worker2 worker, int errorCode, String msg);
	}

	private void notifyError() {
		listener.onWorkerError(this, errorCode, errorMsg);
	}

	private void notifyWriteError() {
		listener.onWorkerIoError(this, this.errorCode, this.errorMsg);
	}

	private void notifyFinished() {
		listener.onWorkerFinished(this);
	}

	/**
	 * Formats [Worker][method][fileName][segment] followed by content; empty or null content is
	 * left out, and a null task gives an empty file name.
	 */
	public final void log(String method, String content) {
		com.uc.browser.download.downloader.DownloadTask task = this.task;
		String fileName = task != null ? task.fileName : "";
		StringBuilder builder = new StringBuilder();
		builder.append("[Worker][");
		builder.append(method);
		builder.append("][");
		builder.append(fileName);
		builder.append("][");
		builder.append(segment);
		builder.append("]");
		if (!TextUtils.isEmpty(content)) {
			builder.append(content);
		}
		DownloadLog.info(builder.toString());
	}

	/**
	 * Delegates to the segment, so log lines name the worker by its segment.
	 */
	@Override
	public final String toString() {
		return "" + segment;
	}

	/**
	 * Writer errors are stored with force, replacing any earlier network error before
	 * onWorkerIoError is sent.
	 */
	@Override
	public final void onFileIoError(int code, String message) {
		log("onFileIoError", "code:"
				+ code + " msg:" + message);
		setError(code, message, true);
		notifyWriteError();
	}

	/**
	 * Forwards the size written by the writer as progress.
	 */
	@Override
	public final void onFileWritten(int size) {
		listener.onWorkerProgress(this, size);
	}

	@Override
	public final void onWriteFinished() {
		listener.onWorkerCanceled(this);
	}
}
