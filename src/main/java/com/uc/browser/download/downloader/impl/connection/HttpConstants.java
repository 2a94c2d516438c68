/*
 * Shared HTTP constants for the connection classes: content types and a fixed multipart boundary,
 * header names and values, status codes and the receive-mode codes. Everything is static, so the
 * class is only a namespace.
 */
package com.uc.browser.download.downloader.impl.connection;

/**
 * Http相关常量
 */
public final class HttpConstants {
    public static final String TEXT_PLAIN = "text/plain";
    public static final String FORM_URLENCODED = "application/x-www-form-urlencoded";
    public static final String MULTIPART_FORM_DATA = "multipart/form-data";
    /**
     * A fixed boundary, so every multipart body built from it uses the same separator.
     */
    public static final String MULTIPART_BOUNDARY =
                    "------app_multipart_boundary_1QAZ_5yuiop";
    public static final String BOUNDARY_KEY = "boundary";
    
    public static final String VALUE_CLOSE = "close";
    public static final String VALUE_KEEP_ALIVE = "Keep-Alive";
    public static final String VALUE_CHUNKED = "chunked";
    public static final String VALUE_GZIP = "gzip";

    /**
     * 206 is the status for a Range request answered with part of the body.
     */
    public static final int HTTP_PARTIAL = 206;
    public static final int HTTP_OK = 200;
    /**
     * Sentinel BaseConnection keeps in responseCode until a response arrives and after each
     * redirect.
     */
    public static final int UNKNOWN_STATE = -1;

    public static final String CHARSET_UTF8 = "utf-8";
    public static final String ENCODING_IDENTITY = "identity";

    public static final String ACCEPT_ALL =
                    "multipart/mixed,text/html,image/png,image/jpeg,image/gif,image/x-xbitmap," +
                    "application/vnd.oma.dd+xml,*/*";
    
    public static final String HEADER_AUTHORIZATION = "Authorization";
    public static final String HEADER_CONTENT_DISPOSITION = "Content-Disposition";
    public static final String HEADER_CONTENT_TYPE = "Content-Type";
    public static final String HEADER_CONTENT_ENCODING = "Content-Encoding";
    public static final String HEADER_CONTENT_LENGTH = "Content-Length";
    public static final String HEADER_CONTENT_RANGE = "Content-Range";
    public static final String HEADER_USER_AGENT = "User-Agent";
    public static final String HEADER_COOKIE = "Cookie";
    public static final String HEADER_HOST = "Host";
    public static final String HEADER_CONNECTION = "Connection";
    public static final String HEADER_TRANSFER_ENCODING = "Transfer-Encoding";
    public static final String HEADER_RANGE = "Range";
    public static final String HEADER_REFERER = "Referer";
    public static final String HEADER_LOCATION = "Location";
    public static final String HEADER_ACCEPT = "Accept";
    public static final String HEADER_ACCEPT_CHARSET = "Accept-Charset";
    public static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";

    /**
     * 接收数据的模式
     */
    public static final class ReceiveMode {
        /**
         * MODE_ONE is the value BaseConnection.errorCode starts with before setReceiveMode changes
         * it.
         */
        public static final int MODE_ONE = 1;
        public static final int MODE_TWO = 2;

        private ReceiveMode(String name, int ordinal) {
        }

        private static final int[] MODES = new int[] {
                MODE_ONE,
                MODE_TWO
        };

        private static int[] values() {
            // Returns a copy so a caller cannot alter the shared array.
            return MODES.clone();
        }
    }
}
