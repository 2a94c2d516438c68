/*
 * Client whose post and get send nothing and never invoke the callback, so a caller waiting for a
 * result never gets one.
 */
package com.elravo.adn.huichuan.utils.http;

import java.util.Map;

public final class NoOpHttpClient extends HttpClientBase {

    @Override
    public final void post(String url, int timeout, Map<String, String> headers, byte[] body, HttpCallback callback) {
        // does nothing
    }

    @Override
    public final void get(String url, HttpCallback callback) {
        // does nothing
    }
}
