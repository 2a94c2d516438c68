package com.uc.browser.download.downloader.impl.connection;

import com.uc.browser.download.downloader.impl.data.DataBuffer;

import java.util.HashMap;

/**
 * One HTTP request of a worker. execute() runs it on the calling thread and reports through
 * ConnectionListener.
 */
public interface DownloadConnection {

    /**
     * Values returned by getState(). The private constructor keeps this constant holder from being
     * instantiated.
     */
    final class ConnectionState {
        public static final int IDLE = 0;
        public static final int CONNECTED = 1;
        public static final int COMPLETED = 2;
        public static final int CANCELLED = 3;

        private ConnectionState() {
        }
    }

    interface ConnectionListener {
        /**
         * Called once the response headers are read. Returning false drops the body.
         */
        boolean onConnectionResponse();

        void onConnectionData(DataBuffer buffer);

        void onConnectionRedirect(String url);

        void onConnectionError(int code, String message);

        void onConnectionRecvFinished();

        void onConnectionCanceled();
    }

    void setProxy(String proxy);

    /**
     * One of the ConnectionState values.
     */
    int getState();

    void setUrl(String url);

    void setTimeouts(int connectTimeout, int readTimeout);

    void putHeader(String name, String value);

    void removeHeader(String name);

    void setReceiveMode(int mode);

    void setPostData(byte[] content);

    int getResponseCode();

    HashMap<String, String> getResponseHeaders();

    long getContentLength();

    long getTotalLength();

    void setExpectRecvLen(long len);

    void execute();

    void cancel();
}
