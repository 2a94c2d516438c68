package com.elravo.sdk.common.net.request;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * An outgoing request: method, url and body, plus event params that come back in the callbacks.
 */
public final class NetResponse {
    public final String method;
    public final String url;
    public final RequestBody body;
    /**
     * Still mutable after build: creators add to it, and callbacks read it back through the
     * request.
     */
    public final Map<String, Object> eventParams = new HashMap<>();

    private NetResponse(Builder builder) {
        this.method = builder.method;
        this.url = builder.url;
        this.body = builder.body;
    }

    /**
     * Both factories return the same kind of builder.
     */
    public static HttpRequestBuilder newBuilder() {
        return new HttpRequestBuilder();
    }

    public static HttpRequestBuilder builder() {
        return new HttpRequestBuilder();
    }

    public static class Builder {
        /**
         * GET unless method() is called.
         */
        String method = "GET";
        String url;
        RequestBody body;

        public Builder method(String method, RequestBody body) {
            this.method = method;
            this.body = body;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public NetResponse build() {
            return new NetResponse(this);
        }
    }

    public static final class HttpRequestBuilder extends Builder {
    }
}
