package com.elravo.sdk.common.net.request;

/**
 * A failed request: an error code and its cause.
 */
public class RequestInfo extends RuntimeException {
    public final int code;

    public RequestInfo(int code, Throwable cause) {
        // Without a cause, the message falls back to the error code.
        super(cause == null ? "error " + code : cause.getMessage(), cause);
        this.code = code;
    }
}
