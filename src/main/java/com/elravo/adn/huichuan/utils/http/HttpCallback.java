package com.elravo.adn.huichuan.utils.http;

/**
 * HTTP 请求结果：应答体或失败原因。
 */
public interface HttpCallback {
    /**
     * Receives the whole response body as bytes.
     */
    void onSuccess(byte[] data);

    void onFailure(Throwable throwable, String error);
}
