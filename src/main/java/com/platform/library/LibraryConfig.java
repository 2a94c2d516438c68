package com.platform.library;

/**
 * 全局配置
 */
public class LibraryConfig {
    /**
     * This is process-wide and mutable, and null until some code assigns it.
     */
    public static String appId;
}
