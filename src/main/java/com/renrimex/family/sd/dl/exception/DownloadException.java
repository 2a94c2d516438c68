package com.renrimex.family.sd.dl.exception;

/**
 * 下载错误: 2 地址错误, 3 不支持的应答, 4 协议错误, 5 IO 错误, 6 长度错误, 7 已暂停, 9 其它
 */
public class DownloadException extends RuntimeException {
    private final int code;

    public DownloadException(int code) {
        this(code, "download error " + code);
    }

    public DownloadException(int code, String message) {
        super(message);
        this.code = code;
    }

    public DownloadException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
