package com.elravo.sdk.common.net.request;

import okhttp3.RequestBody;

/**
 * A request body: the first len bytes of data, sent with the given content type.
 */
public final class RequestBody3 {
    final RequestBody body;

    private RequestBody3(RequestBody body) {
        this.body = body;
    }

    public static RequestBody3 create(MediaType2 mediaType, byte[] data, int len) {
        return new RequestBody3(RequestBody.create(mediaType == null ? null : mediaType.type, data, 0, len));
    }
}
