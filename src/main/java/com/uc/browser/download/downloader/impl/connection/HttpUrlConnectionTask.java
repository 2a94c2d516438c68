/*
 * Runs one HTTP or HTTPS request for the downloader on the calling thread and reports the outcome
 * through the ConnectionListener held by BaseConnection. execute opens the connection, either
 * directly or through an HTTP proxy parsed from the referer field, then applies TLS settings,
 * timeouts and headers, sends a GET or POST, and reads the response headers into the inherited
 * fields. It then either passes the response to the redirect handler or streams the body through
 * readStream. cancel may be called from another thread: it interrupts the worker, execute rechecks
 * the cancelled state at several points, and after cancellation only onConnectionCanceled is
 * reported.
 */
package com.uc.browser.download.downloader.impl.connection;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.uc.browser.download.downloader.DownloadLog;
import com.uc.browser.download.downloader.impl.util.ConnectionUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.Proxy;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Download connection backed by {@link HttpURLConnection}.
 */
public final class HttpUrlConnectionTask extends BaseConnection {
    private static final int DEFAULT_CONNECT_TIMEOUT = 30 * 1000;
    /**
     * Used when readTimeout is zero or negative.
     */
    private static final int DEFAULT_READ_TIMEOUT = 90 * 1000;
    /**
     * Shared by every instance; applySslConfig installs it only when its trusted flag is set,
     * otherwise the connection keeps its default factory.
     */
    private static final SslSocketFactory sslSocketFactory = new SslSocketFactory();
    /**
     * Delegates each check to the platform default verifier, looked up at verification time rather
     * than captured once.
     */
    private static final HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public final boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };
    /**
     * Opened in execute and set back to null by closeConnection, so a null value means there is
     * nothing left to close.
     */
    private HttpURLConnection httpConnection;
    /**
     * Written by the thread running execute and read by whichever thread calls cancel, hence
     * volatile.
     */
    private volatile Thread workerThread;

    private static void applySslConfig(HttpsURLConnection httpsConnection) {
        if (sslSocketFactory.trusted) {
            httpsConnection.setSSLSocketFactory(sslSocketFactory);
        }
        httpsConnection.setHostnameVerifier(hostnameVerifier);
    }

    public HttpUrlConnectionTask(ConnectionListener connectionListener) {
        super(connectionListener);
    }

    @Override
    protected final void finishStream() {
        log("doRealCancel", null);
        closeConnection();
    }

    @Override
    public final void cancel() {
        super.cancel();
        log("cancel", "thread:" + this.workerThread);
        if (this.workerThread != null) {
            this.workerThread.interrupt();
            this.workerThread = null;
        }
    }

    /**
     * Applies the same TLS, redirect, cache and timeout settings that execute applies inline;
     * httpConnection must already be open.
     */
    private void updateShortUrl() {
        if (this.httpConnection instanceof HttpsURLConnection) {
            applySslConfig((HttpsURLConnection) this.httpConnection);
        }
        this.httpConnection.setInstanceFollowRedirects(false);
        this.httpConnection.setDoInput(true);
        this.httpConnection.setUseCaches(false);
        // A non-positive value falls back to the default, e.g. connectTimeout 0 gives 30000 ms and
        // readTimeout -1 gives 90000 ms.
        int i = this.connectTimeout > 0 ? this.connectTimeout : 30000;
        int i2 = this.readTimeout > 0 ? this.readTimeout : DEFAULT_READ_TIMEOUT;
        this.httpConnection.setConnectTimeout(i);
        this.httpConnection.setReadTimeout(i2);
    }

    /**
     * Caller headers are added first and defaults only fill the gaps; the default checks are
     * case-insensitive, so a caller's "accept-encoding" suppresses the identity default.
     */
    private void applyRequestHeaders(URL url) {
        String userInfo = this.httpConnection.getURL().getUserInfo();
        // Credentials in the URL become Basic auth, e.g. user info "user:pw" is sent as "Basic "
        // plus the Base64 of those bytes; this key lookup is case-sensitive, unlike the lookups
        // below.
        if (!(TextUtils.isEmpty(userInfo) || this.requestHeaders.containsKey("Authorization"))) {
            String str = "Authorization";
            userInfo = "Basic " + Base64.encodeToString(userInfo.getBytes(), Base64.NO_WRAP);
            this.httpConnection.setRequestProperty(str, userInfo);
        }
        if (this.requestHeaders.size() > 0) {
            for (Map.Entry entry : this.requestHeaders.entrySet()) {
                // addRequestProperty appends rather than replaces, so a header already set above,
                // such as Authorization, can end up with two values.
                this.httpConnection.addRequestProperty((String) entry.getKey(), (String) entry.getValue());
                log("applyHeader", ((String) entry.getKey()) + " : " + ((String) entry.getValue()));
            }
        }
        String headerValueIgnoreCase = ConnectionUtil.getHeaderValueIgnoreCase("Host", this.requestHeaders);
        if (TextUtils.isEmpty(headerValueIgnoreCase)) {
            // The Host value includes the port, taken from the URL that was opened.
            headerValueIgnoreCase = ConnectionUtil.getHostWithPort(url);
            log("applyHeader", "add host:" + headerValueIgnoreCase);
            this.httpConnection.addRequestProperty("Host", headerValueIgnoreCase);
        }
        headerValueIgnoreCase = ConnectionUtil.getHeaderValueIgnoreCase("Connection", this.requestHeaders);
        if (TextUtils.isEmpty(headerValueIgnoreCase)) {
            log("applyHeader", "add Keep-Alive");
            this.httpConnection.addRequestProperty("Connection", "Keep-Alive");
        }
        headerValueIgnoreCase = ConnectionUtil.getHeaderValueIgnoreCase("Accept-Encoding", this.requestHeaders);
        if (TextUtils.isEmpty(headerValueIgnoreCase)) {
            // Asks for an uncompressed body; if a server still sends gzip, readResponseHeaders and
            // execute handle it.
            this.httpConnection.addRequestProperty("Accept-Encoding", "identity");
        }
        headerValueIgnoreCase = ConnectionUtil.getHeaderValueIgnoreCase("Accept-Charset", this.requestHeaders);
        if (TextUtils.isEmpty(headerValueIgnoreCase)) {
            this.httpConnection.addRequestProperty("Accept-Charset", "utf-8");
        }
        String headerValueIgnoreCase2 = ConnectionUtil.getHeaderValueIgnoreCase("Accept", this.requestHeaders);
        if (TextUtils.isEmpty(headerValueIgnoreCase2)) {
            this.httpConnection.addRequestProperty("Accept", "multipart/mixed,text/html,image/png,image/jpeg,image/gif,image/x-xbitmap,application/vnd.oma.dd+xml,*/*");
        }
    }

    /**
     * Chooses the method from errorCode: MODE_ONE gives GET, MODE_TWO gives POST, and any other
     * value leaves the connection's default method, which is GET.
     */
    private void resetResponse() throws IOException {
        if (this.errorCode == HttpConstants.ReceiveMode.MODE_ONE) {
            this.httpConnection.setRequestMethod("GET");
            return;
        }
        if (this.errorCode == HttpConstants.ReceiveMode.MODE_TWO) {
            this.httpConnection.setRequestMethod("POST");
            this.httpConnection.setDoOutput(true);
            // The body is written and its stream closed before readResponseHeaders calls
            // getResponseCode, which sends the request; an empty or null postData sends a POST
            // with no body.
            if (this.postData != null && this.postData.length > 0) {
                this.httpConnection.setRequestProperty("Content-Length", String.valueOf(this.postData.length));
                OutputStream outputStream = this.httpConnection.getOutputStream();
                outputStream.write(this.postData);
                outputStream.close();
            }
        }
    }

    private void readResponseHeaders() throws IOException {
        try {
            this.responseCode = this.httpConnection.getResponseCode();
        } catch (IndexOutOfBoundsException e) {
            String message = "getResponseCode error:IndexOutOfBoundsException url:" + this.url;
            log("readRespHeader", message);
            throw new IOException(message);
        } catch (NullPointerException e2) {
            String message = "getResponseCode npe\uff0c url:" + this.url;
            log("readRespHeader", message);
            throw new MalformedURLException(message);
        }
        // The null key holds the status line and is skipped; for repeated headers only the first
        // value is kept.
        for (Map.Entry<String, List<String>> entry : this.httpConnection.getHeaderFields().entrySet()) {
            if (entry.getKey() != null) {
                String str = entry.getKey();
                List<String> list = entry.getValue();
                if (list != null && list.size() > 0) {
                    ((HashMap) this.responseHeaders).put(str, list.get(0));
                    log("readRespHeader", str + " : " + list.get(0));
                }
            }
        }
        this.contentLength = ConnectionUtil.getHeaderLong(this.httpConnection, "Content-Length");
        ConnectionUtil.ContentRange parseContentRange = ConnectionUtil.parseContentRange(this.httpConnection.getHeaderField("Content-Range"));
        // totalLength changes only when a Content-Range header parses; otherwise it keeps its
        // earlier value.
        if (parseContentRange != null) {
            this.totalLength = parseContentRange.total;
        }
        log("readRespHeader", "code:" + this.responseCode + " contentLength:" + this.contentLength + " contentRangeLength:" + this.totalLength);
        String headerValueIgnoreCase = ConnectionUtil.getHeaderValueIgnoreCase("Content-Encoding", this.responseHeaders);
        // After gzip decoding the byte count no longer matches Content-Length, so the length is
        // marked unknown with -1.
        if ("gzip".equalsIgnoreCase(headerValueIgnoreCase)) {
            this.contentLength = -1L;
        } else if (!TextUtils.isEmpty(headerValueIgnoreCase)) {
            log("readRespHeader", "Unkown content encoding: " + headerValueIgnoreCase);
        }
    }

    private static Proxy parseProxy(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String str2 = str;
        int i = 80;
        int indexOf = str2.indexOf(":");
        if (indexOf > 0) {
            str2 = str2.substring(0, indexOf);
            i = Integer.parseInt(str.substring(indexOf + 1));
            str = str2;
        }
        return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(str2, i));
    }

    @Override
    public final void execute() {
        try {
            log("execute", " proxy:" + this.referer);
            // Recorded so that cancel can interrupt this thread.
            this.workerThread = Thread.currentThread();
            URL url = new URL(this.url);
            Proxy parseProxy = null;
            // A proxy string that fails to parse is only logged, and the request continues without
            // a proxy.
            try {
                parseProxy = parseProxy(this.referer);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (parseProxy == null) {
                this.httpConnection = (HttpURLConnection) url.openConnection();
            } else {
                this.httpConnection = (HttpURLConnection) url.openConnection(parseProxy);
            }
            if (this.httpConnection instanceof HttpsURLConnection) {
                applySslConfig((HttpsURLConnection) this.httpConnection);
            }
            // Redirects are not followed here, so a 3xx response reaches redirectHandler with its
            // Location header.
            this.httpConnection.setInstanceFollowRedirects(false);
            this.httpConnection.setDoInput(true);
            this.httpConnection.setUseCaches(false);
            int i = this.connectTimeout > 0 ? this.connectTimeout : 30000;
            int i2 = this.readTimeout > 0 ? this.readTimeout : DEFAULT_READ_TIMEOUT;
            this.httpConnection.setConnectTimeout(i);
            this.httpConnection.setReadTimeout(i2);
            applyRequestHeaders(url);
            resetResponse();
            // Checked after the request body is sent but before the response is awaited.
            if (isCancelled()) {
                finishStream();
                return;
            }
            InputStream inputStream;
            long uptimeMillis = SystemClock.uptimeMillis();
            readResponseHeaders();
            log("execute", "resp cost:" + (SystemClock.uptimeMillis() - uptimeMillis));
            // After the headers arrive, cancellation is detected through state rather than
            // isCancelled.
            if (this.state == ConnectionState.CANCELLED) {
                finishStream();
                return;
            }
            this.state = ConnectionState.CONNECTED;
            // a handled redirect or an inactive listener ends the request without reading the body
            if (!this.redirectHandler.handleRedirect(this.responseCode, this.url, ConnectionUtil.getHeaderValueIgnoreCase("Location", this.responseHeaders), this)) {
                // onConnectionResponse returning false means the listener does not want the body,
                // so the connection is closed without reading it.
                if (this.listener.onConnectionResponse()) {
                    inputStream = this.httpConnection.getInputStream();
                    if ("gzip".equalsIgnoreCase(ConnectionUtil.getHeaderValueIgnoreCase("Content-Encoding", this.responseHeaders))) {
                        log("execute", "use gzip");
                        inputStream = new GZIPInputStream(inputStream);
                    }
                    readStream(inputStream);
                    // A cancel during readStream skips onConnectionRecvFinished.
                    if (isCancelled()) {
                        finishStream();
                        return;
                    } else {
                        this.listener.onConnectionRecvFinished();
                        return;
                    }
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // Once cancelled, errors are not reported; only onConnectionCanceled fires, from the finally block.
            if (!isCancelled()) {
                this.listener.onConnectionError(803, "urlc malf url:" + e.getMessage());
            }
        } catch (IOException e2) {
            e2.printStackTrace();
            if (!isCancelled()) {
                ConnectionListener listener = this.listener;
                // 801 covers IOExceptions that match none of the cases below. The message checks
                // come before the type checks, so a ConnectException whose message is "Connection
                // reset" maps to 820, not 811.
                int determineErrorCode = 801;
                if (e2 instanceof SocketTimeoutException) {
                    determineErrorCode = 815;
                } else if (e2 instanceof SocketException) {
                    String message = e2.getMessage();
                    if ("Permission denied".equalsIgnoreCase(message)) {
                        determineErrorCode = 822;
                    } else if ("Connection reset".equalsIgnoreCase(message)) {
                        determineErrorCode = 820;
                    } else if (e2 instanceof NoRouteToHostException) {
                        determineErrorCode = 805;
                    } else if (e2 instanceof ConnectException) {
                        determineErrorCode = 811;
                    } else {
                        determineErrorCode = 807;
                    }
                } else if (e2 instanceof UnknownHostException) {
                    determineErrorCode = 804;
                }
                DownloadLog.debug("[ConnectionUtil][determineErrorCode] ioe:" + e2 + " code:" + determineErrorCode);
                listener.onConnectionError(determineErrorCode, "urlc ioe:" + e2.getMessage());
            }
        } catch (IllegalArgumentException e3) {
            e3.printStackTrace();
            if (!isCancelled()) {
                this.listener.onConnectionError(814, "urlc ille:" + e3);
            }
        } finally {
            // Runs on every path, including the early returns after finishStream, so the
            // connection is always released before cancellation is reported.
            closeConnection();
            if (isCancelled()) {
                this.listener.onConnectionCanceled();
            }
        }
    }

    /**
     * Closing the input stream can throw, for example on error responses or when no response was
     * received, so it is caught and logged and disconnect still runs.
     */
    private void closeConnection() {
        if (this.httpConnection != null) {
            log("safeClose", null);
            try {
                this.httpConnection.getInputStream().close();
            } catch (Exception e) {
                log("safeClose", "exp:" + e);
                e.printStackTrace();
            }
            this.httpConnection.disconnect();
            this.httpConnection = null;
        }
    }
}
