package com.elravo.adn.huichuan.net;

/**
 * 广告请求结果。
 */
public interface AdCallback<T> {
    void onSuccess(T result);

    void onError(Throwable error, String message);
}
