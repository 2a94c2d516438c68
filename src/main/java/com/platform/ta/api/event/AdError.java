package com.platform.ta.api.event;

import androidx.annotation.Keep;

/**
 * 错误信息，thirdSdkErrorCode为第三方sdk返回的错误码。
 */
@Keep
public class AdError {
    /**
     * SDK-level error code.
     */
    public int code;
    public String message;
    /**
     * Stays 0 unless it is assigned after construction.
     */
    public int thirdSdkErrorCode;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Used by toString, so both show the same three fields.
     */
    public String getReadableString() {
        return "code: " + code + ", message: " + message + ", thirdSdkErrorCode: " + thirdSdkErrorCode;
    }

    @Override
    public String toString() {
        return "AdError{" + getReadableString() + "}";
    }
}
