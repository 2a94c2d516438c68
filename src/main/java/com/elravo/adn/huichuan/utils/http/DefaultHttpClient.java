/*
 * Sends HTTP GET and POST requests over HttpURLConnection and reports each outcome to an
 * HttpCallback. Both public methods go through execute, which calls the recursive connect to
 * follow 3xx responses up to a fixed limit. execute then reads the whole 2xx body into a byte
 * array and, in its finally block, closes the stream and disconnects. Connections are opened
 * through the ConnectionFactory field, so that step can be swapped. Exceptions from URL parsing,
 * connecting, redirecting or reading reach the callback as one failure with a fixed error string.
 */
package com.elravo.adn.huichuan.utils.http;

import android.text.TextUtils;

import com.elravo.adn.huichuan.api.ApiConfig;
import com.elravo.adn.huichuan.utils.StreamUtils;
import com.elravo.adn.huichuan.utils.StreamWrapper;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;

public final class DefaultHttpClient extends HttpClientBase {

    private static final String POST_METHOD = "POST";
    private static final String GET_METHOD = "GET";

    /**
     * connect throws once redirectCount reaches 5, so at most four redirects are followed after
     * the first request.
     */
    private static final int MAX_REDIRECTS = 5;
    private ConnectionFactory connectionFactory = new DefaultConnectionFactory();

    @Override
    public final void post(String url,
                           int timeout,
                           Map<String, String> headers,
                           byte[] data,
                           HttpCallback callback) {
        execute(POST_METHOD, url, timeout, headers, data, callback);
    }

    @Override
    public final void get(String url, HttpCallback callback) {
        execute(GET_METHOD, url, HttpClient.DEFAULT_TIMEOUT, null, null, callback);
    }

    private void execute(String requestMethod,
                         String url,
                         int timeout,
                         Map<String, String> headers,
                         final byte[] data,
                         HttpCallback callback) {
        InputStream inputStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL urlObject = new URL(url);
            ResponseHolder responseHolder = connect(urlObject,
                    timeout,
                    requestMethod,
                    0,
                    null,
                    headers,
                    data);
            if (responseHolder == null) {
                return;
            }
            inputStream = responseHolder.stream;
            urlConnection = responseHolder.connection;
            // Buffers the entire body in memory; a null result is reported with the same error
            // string as an exception.
            byte[] cache = StreamUtils.readBytes(inputStream);
            if (cache != null) {
                notifySuccess(callback, cache);
            } else {
                notifyError(callback, null, "CONNECTION_ERROR_RESPONSE_CODE_IO_EXCEPTION");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Catches MalformedURLException from new URL as well as the redirect and status errors
            // thrown by connect.
            notifyError(callback, e, "CONNECTION_ERROR_RESPONSE_CODE_IO_EXCEPTION");
        } finally {
            StreamUtils.closeQuietly(inputStream);
            disconnectQuietly(urlConnection);
        }
    }


    /**
     * Makes one request. On a 3xx response it disconnects and calls itself with the resolved
     * Location, redirectCount plus one, and the current URL as previousUrl, resending headers,
     * method and body on each hop. On 2xx it returns the connection with its open stream, and the
     * caller must close both.
     */
    private ResponseHolder connect(URL url,
                                   int timeout,
                                   String requestMethod,
                                   int redirectCount,
                                   URL previousUrl,
                                   Map<String, String> headers,
                                   byte[] data
    ) throws Exception {

        if (redirectCount >= MAX_REDIRECTS) {
            throw new Exception("Too many (> " + MAX_REDIRECTS + ") redirects!");
        }

        try {
            // Compares the target only with the hop just made, so longer cycles are stopped by the
            // redirect limit instead; a URL that cannot be parsed as a URI skips this check.
            if (previousUrl != null && url.toURI().equals(previousUrl.toURI())) {
                // redirected back to the previous URL
                throw new Exception("In re-direct loop");
            }
        } catch (URISyntaxException e) {
            // Ignore
        }

        HttpURLConnection conn = connectionFactory.createConnection(url);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                conn.addRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        conn.setRequestMethod(requestMethod);
        // A timeout of zero or less falls back to the default, for example 0 becomes 25000 ms, for
        // both connect and read.
        conn.setConnectTimeout(timeout > 0 ? timeout : HttpClient.DEFAULT_TIMEOUT);
        conn.setReadTimeout(timeout > 0 ? timeout : HttpClient.DEFAULT_TIMEOUT);
        conn.setUseCaches(false);
        conn.setDoInput(true);
        // Writing the body opens the connection, so the method and timeouts must already be set by
        // this point.
        if (TextUtils.equals(requestMethod, POST_METHOD)) {
            conn.setDoOutput(true);
            writeBody(conn, data);
        }
        try {
            conn.connect();
            int responseCode = conn.getResponseCode();
            // Integer division groups status codes by class: 302/100 = 3 takes the redirect branch
            // and 204/100 = 2 counts as success.
            if ((responseCode / 100) == 2) {
                return new ResponseHolder(conn, openResponseStream(conn));
            } else if ((responseCode / 100) == 3) {
                final String location = conn.getHeaderField("Location");
                disconnectQuietly(conn);

                if (TextUtils.isEmpty(location)) {
                    throw new Exception("Received empty or null redirect url");
                }
                // new URL(url, location) resolves a relative Location such as /next against the
                // URL just requested.
                return connect(new URL(url, location), timeout, requestMethod, redirectCount + 1, url, headers, data);
            } else if (responseCode == -1) {
                disconnectQuietly(conn);
                throw new Exception(String.valueOf(responseCode));
            } else {
                disconnectQuietly(conn);
                throw new Exception(conn.getResponseMessage());
            }
        } catch (Exception error) {
            disconnectQuietly(conn);
            throw error;
        }
    }

    private static void disconnectQuietly(HttpURLConnection conn) {
        if (conn != null) {
            try {
                conn.disconnect();
            } catch (Exception e) {
                if (ApiConfig.testMode) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Null data sends the POST with no body. Write errors are printed and not rethrown, so connect
     * carries on with the request.
     */
    private static void writeBody(HttpURLConnection conn, byte[] data) {
        if (data == null) {
            return;
        }
        try {
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            wr.write(data);
            wr.flush();
            wr.close();
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }


    /**
     * If the server declares a Content-Encoding, the raw stream is returned; otherwise it is
     * wrapped with the reported Content-Length, which is -1 when that header is absent.
     */
    private static InputStream openResponseStream(HttpURLConnection connection) throws IOException {
        InputStream wrappedStream;
        if (!TextUtils.isEmpty(connection.getContentEncoding())) {
            wrappedStream = connection.getInputStream();
        } else {
            int contentLength = connection.getContentLength();
            wrappedStream = StreamWrapper.wrapStream(connection.getInputStream(), contentLength);
        }
        return wrappedStream;
    }


    /**
     * Keeps the connection and its stream together so execute can close the stream and disconnect
     * after reading.
     */
    static final class ResponseHolder {
        HttpURLConnection connection;
        InputStream stream;

        private ResponseHolder(HttpURLConnection connection, InputStream stream) {
            this.connection = connection;
            this.stream = stream;
        }
    }

    interface ConnectionFactory {
        HttpURLConnection createConnection(URL url) throws IOException;
    }

    static final class DefaultConnectionFactory implements ConnectionFactory {
        @Override
        public HttpURLConnection createConnection(URL url) throws IOException {
            return (HttpURLConnection) url.openConnection();
        }
    }
}
