package com.elravo.adn.huichuan.utils;

/**
 * JSON 转换失败。
 */
public class JsonException extends Exception {
    /**
     * Wraps the org.json or reflection error that stopped a conversion; the cause keeps the
     * detail.
     */
    public JsonException(Throwable cause) {
        super(cause);
    }
}
