package com.platform.library.http;

/**
 * 请求回调，在主线程依次回调onStart、onSuccess或onFailure、onFinish；参数为调用load时的请求码。
 */
public interface ResponseCallback<T> {
    void onStart(int requestCode);

    void onSuccess(int requestCode, T response);

    void onFailure(int requestCode, String message, ErrorInfo error);

    /**
     * This follows both success and failure, so shared cleanup belongs here.
     */
    void onFinish(int requestCode);
}
