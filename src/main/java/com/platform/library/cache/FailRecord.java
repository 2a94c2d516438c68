package com.platform.library.cache;

/**
 * 失败记录
 */
public class FailRecord extends LoadRecord {
    private int code;

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Returns the value stored by setCode, or 0 if it was never set.
     */
    public int getErrorCode() {
        return code;
    }
}
