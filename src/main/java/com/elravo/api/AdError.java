package com.elravo.api;

/**
 * Why an ad failed to load: a code, a sub code and a message.
 */
public class AdError {
    /**
     * Built-in codes run from 1001 to 1011 with 1099 for unknown errors; a sub code of -1 means
     * none.
     */
    public static final AdError INTERNAL_ERROR = new AdError(1001, -1, "internal error");
    public static final AdError CONFIG_ERROR = new AdError(1002, -1, "config error");
    public static final AdError NO_FILL = new AdError(1003, -1, "no fill");
    public static final AdError TIMEOUT = new AdError(1004, -1, "timeout");
    public static final AdError SDK_NOT_INIT = new AdError(1005, -1, "sdk not init");
    public static final AdError CACHE_POOL_FULL = new AdError(1006, -1, "cache pool full");
    public static final AdError CACHE_ERROR = new AdError(1007, -1, "cache error");
    public static final AdError TASK_REPEAT = new AdError(1008, -1, "task repeat");
    public static final AdError BIDDING_ERROR = new AdError(1009, -1, "bidding error");
    public static final AdError BIDDING_NODE_TIMEOUT = new AdError(1010, -1, "bidding node timeout");
    public static final AdError VEARIFY_ERROR = new AdError(1011, -1, "verify error");
    public static final AdError UNKNOWN = new AdError(1099, -1, "unknown error");

    private final int errorCode;
    /**
     * The sub code is mutable; calling setErrorSubCode on a shared constant changes it for every
     * user.
     */
    private int errorSubCode;
    private final String errorMessage;

    public AdError(int errorCode) {
        // For example AdError(1003) gets sub code -1 and the message "error 1003".
        this(errorCode, -1, "error " + errorCode);
    }

    public AdError(int errorCode, int errorSubCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorSubCode = errorSubCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getErrorSubCode() {
        return errorSubCode;
    }

    public void setErrorSubCode(int errorSubCode) {
        this.errorSubCode = errorSubCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** A copy with msg appended; the shared constants stay as they are. */
    public AdError appendMessage(String msg) {
        // Appended as is with no separator: NO_FILL.appendMessage(": px") gives code 1003 and "no
        // fill: px".
        return new AdError(errorCode, errorSubCode, errorMessage + msg);
    }

    @Override
    public String toString() {
        // For example NO_FILL prints as "AdError{1003/-1, no fill}".
        return "AdError{" + errorCode + "/" + errorSubCode + ", " + errorMessage + "}";
    }
}
