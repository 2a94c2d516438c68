package com.renrimex.family.client;

/**
 * 对外错误信息
 */
public class PxError {
    int errorCode;
    String errorMessage;

    public PxError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
