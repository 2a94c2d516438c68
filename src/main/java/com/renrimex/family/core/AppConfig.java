package com.renrimex.family.core;

/**
 * SDK 常量; 广告服务地址可由系统属性 px.server 指定
 */
public class AppConfig {
    public static final String PKG = "com.renrimex.family";

    public static String getServer() {
        return System.getProperty("px.server", "");
    }
}
