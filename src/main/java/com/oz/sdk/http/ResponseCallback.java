/*
 * Extends fastjson's TypeReference so that a subclass's concrete type argument survives at
 * runtime. OkHttpSender calls decodeResponse, then parse, then onSuccess or onError, and never
 * calls onStarted or onFinished.
 */
package com.oz.sdk.http;

import com.alibaba.fastjson.TypeReference;

public abstract class ResponseCallback<HttpResponseType extends HttpResponse> extends TypeReference<HttpResponseType> implements ICallback {

    /**
     * By default the body is returned unchanged. Override this to transform it before parse.
     */
    protected String decodeResponse(String responseString) {
        return responseString;
    }

    protected abstract HttpResponseType parse(String jsonString);

    /**
     * 开始请求
     */
    protected void onStarted() {
    }

    protected void onSuccess(HttpResponse response) {
    }

    protected void onError(Throwable throwable) {
    }

    /**
     * 结束请求
     */
    protected void onFinished() {
    }

}
