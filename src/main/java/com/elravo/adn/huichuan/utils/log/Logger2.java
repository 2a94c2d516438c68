package com.elravo.adn.huichuan.utils.log;

/**
 * HcLog 的日志输出目标。
 */
public interface Logger2 {
    void verbose(String tag, String message);

    void verbose(String tag, String message, Throwable throwable);

    void verbose(String tag, Throwable throwable);

    void debug(String tag, String message);

    void debug(String tag, String message, Throwable throwable);

    void info(String tag, String message);

    void info(String tag, String message, Throwable throwable);

    /**
     * warn exists only with a throwable; there is no message-only form.
     */
    void warn(String tag, String message, Throwable throwable);

    void error(String tag, String message);

    void error(String tag, String message, Throwable throwable);
}
