/*
 * Defines the post and get contract for HTTP clients and gives subclasses helpers that forward a
 * result to the callback, doing nothing when the callback is null.
 */
package com.elravo.adn.huichuan.utils.http;

import java.util.Map;

public abstract class HttpClientBase {

    public abstract void post(String url,
                              int timeout,
                              Map<String, String> headers,
                              byte[] body,
                              HttpCallback callback);

    public abstract void get(String url, HttpCallback callback);

    protected static void notifyError(HttpCallback callback, Throwable throwable, String error) {
        if (callback != null) {
            callback.onFailure(throwable, error);
        }
    }

    protected static void notifySuccess(HttpCallback callback, byte[] data) {
        if (callback != null) {
            callback.onSuccess(data);
        }
    }
}
