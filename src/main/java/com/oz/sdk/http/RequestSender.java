/*
 * Abstracts how a request is sent: as a GET, as a JSON POST built from a map, or as a form POST
 * built from string pairs, with each reporting back through a ResponseCallback.
 */
package com.oz.sdk.http;

import java.util.Map;

/**
 * Description: 请求发送者
 */
public interface RequestSender {

    void get2(HttpRequest request, ResponseCallback<? extends HttpResponse> callback);

    void postJson(HttpRequest request, Map jsonObj, ResponseCallback<? extends HttpResponse> callback);

    void postForm(HttpRequest request, Map<String, String> formData, ResponseCallback<? extends HttpResponse> callback);
}
