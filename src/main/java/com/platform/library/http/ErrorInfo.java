package com.platform.library.http;

/**
 * 请求错误：http状态码或-1（网络异常），以及错误信息。
 */
public class ErrorInfo {
    /**
     * The fields are final; -1 marks an IOException rather than an HTTP status.
     */
    private final int code;
    private final String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
