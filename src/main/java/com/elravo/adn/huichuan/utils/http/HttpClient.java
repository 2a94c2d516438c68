/*
 * Static entry point that rewrites each URL through NetRequest.rewrite and hands the request to a
 * shared HttpClientBase, which is a DefaultHttpClient unless setClient replaces it. post sends no
 * extra headers, and get leaves the timeout to the client.
 */
package com.elravo.adn.huichuan.utils.http;

import java.util.Map;

import com.elravo.sdk.common.net.request.NetRequest;

public final class HttpClient {
    /**
     * In milliseconds; used for both the connect and read timeouts.
     */
    public static final int DEFAULT_TIMEOUT = 25000;

    private static HttpClientBase client = new DefaultHttpClient();

    private static void setClient(HttpClientBase fakeClient) {
        client = fakeClient;
    }

    private static void doRequest(String url,
                                  int timeout,
                                  Map<String, String> headers,
                                  byte[] data,
                                  HttpCallback callback) {
        client.post(NetRequest.rewrite(url), timeout, headers, data, callback);
    }

    public static void post(String url, int timeout, byte[] data, HttpCallback callback) {
        doRequest(url, timeout, null, data, callback);
    }

    public static void get(String url, HttpCallback callback) {
        client.get(NetRequest.rewrite(url), callback);
    }
}
