/*
 * Holds the request settings and response state shared by concrete download connections, and
 * supplies the read loop that moves bytes from a response stream into pooled buffers. Setters such
 * as setUrl, putHeader, setTimeouts and setExpectRecvLen fill fields that subclasses read when
 * they run the request. readStream fills each buffer, hands it to listener.onConnectionData once a
 * flush condition holds, and sets state to COMPLETED at end of data or once expectRecvLen bytes
 * have arrived. Redirect callbacks point url at the new target, clear the response fields and call
 * execute again. Redirect failures are reported through listener.onConnectionError.
 */
package com.uc.browser.download.downloader.impl.connection;

import android.os.SystemClock;
import android.text.TextUtils;

import com.uc.browser.download.downloader.DownloadLog;
import com.uc.browser.download.downloader.impl.data.BufferPool;
import com.uc.browser.download.downloader.impl.data.DataBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 连接基类实现
 */
public abstract class BaseConnection implements DownloadConnection, RedirectHandler.RedirectCallback {
    protected HashMap<String, String> requestHeaders = new HashMap<>();
    /**
     * getResponseHeaders returns this same map, and redirects clear it in place, so a caller
     * holding it sees it emptied.
     */
    protected HashMap<String, String> responseHeaders = new HashMap<>();
    private String shortUrl;
    /**
     * Uptime of the previous read in readStream, so the flush test measures the gap between
     * consecutive reads.
     */
    private long lastTickMillis;
    protected byte[] postData;
    protected int responseCode = HttpConstants.UNKNOWN_STATE;
    /**
     * Both lengths use -1 for unknown and go back to -1 on each redirect.
     */
    protected long contentLength = -1;
    protected long totalLength = -1;
    /**
     * Starts at ReceiveMode.MODE_ONE and is replaced only through setReceiveMode.
     */
    protected int errorCode = HttpConstants.ReceiveMode.MODE_ONE;
    protected RedirectHandler redirectHandler = new RedirectHandler();
    /**
     * Volatile so a cancel() made on another thread is seen by the isCancelled checks inside
     * readStream.
     */
    protected volatile int state = DownloadConnection.ConnectionState.IDLE;
    /**
     * Zero means no byte limit; setExpectRecvLen ignores non-positive values, so that setter
     * cannot clear a limit once it is set.
     */
    protected volatile long expectRecvLen = 0;
    /**
     * Grows with every byte readStream stores and is compared against expectRecvLen to clamp reads
     * and detect completion.
     */
    protected long receivedLen = 0;
    /**
     * A buffer is passed on early once its free space drops below 1024 bytes, or when 1000 ms or
     * more passed since the previous read.
     */
    private static int minFlushSize = 1024;
    private static int flushIntervalMs = 1000;
    /**
     * Only the first five read calls of a readStream run are timed and logged.
     */
    private static final int maxReadLogCount = 5;

    // 连接基本属性
    protected String url;           // 当前连接的URL
    protected DownloadConnection.ConnectionListener listener; // 连接监听器
    protected String referer;
    protected int connectTimeout;
    protected int readTimeout;

    /**
     * 构造函数
     *
     * @param listener 连接监听器
     */
    public BaseConnection(DownloadConnection.ConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * 设置请求来源页面
     *
     * @param referer 来源页面
     */
    @Override
    public final void setProxy(String referer) {
        this.referer = referer;
    }

    /**
     * 获取连接状态
     *
     * @return 连接状态
     */
    @Override
    public final int getState() {
        return this.state;
    }

    /**
     * 设置URL
     *
     * @param url URL
     */
    @Override
    public final void setUrl(String url) {
        this.url = url;
        updateShortUrl();
    }

    // 日志中只显示URL的最后10个字符
    private void updateShortUrl() {
        if (url.length() <= 10) {
            shortUrl = url;
        } else {
            shortUrl = url.substring(url.length() - 10);
        }
    }

    /**
     * 设置超时时间
     *
     * @param connectTimeout 连接超时
     * @param readTimeout 读取超时
     */
    @Override
    public final void setTimeouts(int connectTimeout, int readTimeout) {
        log("setTimeout", "connectTimeout:" + connectTimeout +
                        " readTimeout:" + readTimeout);
        // A zero or negative argument keeps the earlier timeout instead of overwriting it.
        if (connectTimeout > 0) {
            this.connectTimeout = connectTimeout;
        }
        if (readTimeout > 0) {
            this.readTimeout = readTimeout;
        }
    }

    /**
     * 添加请求Header
     *
     * @param name header名字
     * @param value header值
     */
    @Override
    public final void putHeader(String name, String value) {
        requestHeaders.put(name, value);
    }

    /**
     * 移处请求Header
     *
     * @param name header名字
     */
    @Override
    public final void removeHeader(String name) {
        requestHeaders.remove(name);
    }

    /**
     * 设置错误码
     *
     * @param errorCode 错误码
     */
    @Override
    public final void setReceiveMode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * 设置POST请求的内容
     *
     * @param content POST请求的内容
     */
    @Override
    public final void setPostData(byte[] content) {
        this.postData = content;
    }

    /**
     * 获取请求的Response码
     *
     * @return Response码
     */
    @Override
    public final int getResponseCode() {
        return responseCode;
    }

    /**
     * 获取Response Header
     *
     * @return Header结构
     */
    @Override
    public final HashMap<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    /**
     * 获取内容长度
     *
     * @return 内容长度
     */
    @Override
    public final long getContentLength() {
        return contentLength;
    }

    /**
     * 获取总大小
     *
     * @return 总大小
     */
    @Override
    public final long getTotalLength() {
        return totalLength;
    }

    @Override
    public final void setExpectRecvLen(long len) {
        log("setExpectRecvLen", " len:" + len +
                        " Range:" + requestHeaders.get(HttpConstants.HEADER_RANGE));
        if (len <= 0) {
            return;
        }

        this.expectRecvLen = len;
    }

    /**
     * Reads until cancelled, end of stream, or expectRecvLen bytes received. Each pooled buffer is
     * either handed to listener.onConnectionData or released to BufferPool, never both. On
     * IOException the current buffer is released and the exception rethrown.
     */
    protected final void readStream(InputStream stream) throws IOException {
        int readLen;
        DataBuffer buffer = null;
        // Seeds the tick so the first read's gap is measured from loop entry.
        lastTickMillis = SystemClock.uptimeMillis();
        boolean check = false;
        int readCount = 0;
        long msBeforeRead = 0;
        while (!isCancelled()) {
            if (buffer == null) {
                try {
                    // acquire may block; on interruption the method returns holding no buffer and
                    // without calling finishStream.
                    buffer = BufferPool.acquire();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }

            // Cancellation is checked again because acquire may have blocked for a while.
            if (isCancelled()) {
                BufferPool.release(buffer);
                finishStream();
                return;
            }

            check = false;
            // Reads go only into the free space after limit, so a buffer kept by the continue
            // below keeps filling. With expectRecvLen 5000, receivedLen 4800 and 4096 bytes free,
            // readLen becomes 200; if receivedLen already exceeds the limit it becomes 0.
            readLen = buffer.bytes.length - buffer.limit;
            if (expectRecvLen > 0) {
                long leftLen = expectRecvLen - receivedLen;
                if (leftLen < readLen) {
                    readLen = (int) leftLen;
                    if (readLen < 0) {
                        readLen = 0;
                    }
                }
            }

            try {
                if (readCount < maxReadLogCount) {
                    msBeforeRead = SystemClock.uptimeMillis();
                }

                // A zero-length request makes read return 0, which is handled below the same way
                // as end of stream.
                int readLen2 = stream.read(buffer.bytes, buffer.limit, readLen);
                if (readCount < maxReadLogCount) {
                    readCount++;
                    log("readContentStream",
                                    "read call:" + readCount +
                                    " cost:" + (SystemClock.uptimeMillis() - msBeforeRead) +
                                    " len:" + readLen2 + " url:" + this.url);
                }

                // No data: an empty buffer is released and the stream counts as complete, while a
                // partly filled buffer is still delivered with check set.
                if (readLen2 <= 0) {
                    if (buffer.limit == 0) {
                        // 最后一次读取没有数据, 直接返回，并且释放buffer
                        BufferPool.release(buffer);
                        state = DownloadConnection.ConnectionState.COMPLETED;
                        return;
                    }
                    check = true;
                } else {
                    buffer.limit += readLen2;
                    receivedLen += readLen2;
                }

                if (expectRecvLen > 0 && receivedLen == expectRecvLen) {
                    check = true;
                }
                long curMillis = SystemClock.uptimeMillis();
                // lastTickMillis moves on every read, so this times the gap between two reads, not
                // time since the last flush; with reads at 0, 600 and 1700 ms only the third
                // flushes.
                boolean needFlush = (flushIntervalMs <= curMillis - lastTickMillis);
                lastTickMillis = curMillis;

                // Keeps filling while no flush is due, completion isn't reached and at least
                // minFlushSize bytes remain free.
                if (!needFlush && !check && buffer.bytes.length - buffer.limit >= minFlushSize) {
                    continue;
                }

                // Ownership passes to the listener; clearing buffer afterwards keeps the loop from
                // releasing or reusing it.
                if (!isCancelled()) {
                    listener.onConnectionData(buffer);
                } else {
                    BufferPool.release(buffer);
                }
                buffer = null;
                if (check) {
                    state = DownloadConnection.ConnectionState.COMPLETED;
                    return;
                }
            } catch (IOException e) {
                // Releasing before rethrowing returns the pooled buffer even though the caller
                // never sees it.
                BufferPool.release(buffer);
                throw e;
            }
        }
        // Reached only when the loop ends because of cancellation.
        finishStream();
        if (buffer != null) {
            BufferPool.release(buffer);
        }
    }

    protected abstract void finishStream();

    // 重置Response信息
    private void resetResponse() {
        responseCode = HttpConstants.UNKNOWN_STATE;
        responseHeaders.clear();
        contentLength = -1;
        totalLength = -1;
    }

    @Override
    public final void onRedirect(String redirectUrl) {
        // Sets url and shortUrl directly; request headers and postData are kept for the repeated
        // request.
        this.url = redirectUrl;
        updateShortUrl();

        log("onRedirect", "url:" + redirectUrl);

        // The listener hears of the new URL before the response fields are cleared and execute
        // starts again.
        listener.onConnectionRedirect(redirectUrl);

        responseCode = HttpConstants.UNKNOWN_STATE;
        responseHeaders.clear();
        contentLength = -1;
        totalLength = -1;
        execute();
    }

    @Override
    public final void onRedirectUrlError(String lastUrl) {
        log("onRedirectUrlError", "url:" + lastUrl);

        // Codes 612, 601 and 602 keep the three redirect failure kinds apart for the listener.
        listener.onConnectionError(612, "redi url err:" + lastUrl);
    }

    @Override
    public final void onRedirectMax() {
        log("onRedirectMax", null);

        listener.onConnectionError(601, "redi url max");
    }

    @Override
    public final void onRedirectLoop() {
        log("onRedirectLoop", null);

        listener.onConnectionError(602, "redi loop");
    }

    /**
     * 取消连接
     */
    @Override
    public void cancel() {
        // Only sets the flag; readStream notices it at its next isCancelled check, so a read
        // already blocking is not interrupted here.
        state = ConnectionState.CANCELLED;
    }

    /**
     * 是否已被取消
     *
     * @return 是否已被取消 true:已被取消 false:没有被取消
     */
    public final boolean isCancelled() {
        return state == ConnectionState.CANCELLED;
    }

    /**
     * 写连接日志
     *
     * @param tag 当前执行的操作
     * @param str 日志内容
     */
    public final void log(String tag, String str) {
        StringBuilder sb = new StringBuilder();
        // Produces "[Connection][tag][shortUrl]text"; before setUrl is called shortUrl prints as
        // null.
        sb.append("[Connection][")
                .append(tag)
                .append("][")
                .append(shortUrl)
                .append("]");
        if (!TextUtils.isEmpty(str)) {
            sb.append(str);
        }

        DownloadLog.debug(sb.toString());
    }
}
