package com.elravo.adn.huichuan.constant;

import android.content.Context;

/**
 * 运行环境：宿主 Context 与测试模式，由 ApiConfig 写入。
 */
public final class AppEnv {
    public static boolean testMode;
    private static Context context;

    private AppEnv() {
    }

    public static Context getContext() {
        // Null until setContext has run.
        return context;
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }
}
