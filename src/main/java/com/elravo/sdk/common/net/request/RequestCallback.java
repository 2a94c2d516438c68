package com.elravo.sdk.common.net.request;

/**
 * The result of a NetRequest: a transport failure, or a response (of any status).
 */
public interface RequestCallback {
    /**
     * The error's code is -1 when the request could not be built, and -2 when the transport or the
     * body read failed.
     */
    void onRequestFailed(NetResponse request, RequestInfo error);

    void onResponse(NetResult result);
}
