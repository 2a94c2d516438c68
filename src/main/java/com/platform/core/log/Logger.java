package com.platform.core.log;

import android.util.Log;

/**
 * 日志，级别取android.util.Log的优先级：只输出不低于当前级别的日志。
 */
public class Logger {
    /**
     * Starts at ERROR, so only e prints until setLevel lowers it. For example, setLevel(Log.DEBUG)
     * enables d and e but not v.
     */
    private static int level = Log.ERROR;

    public static void setLevel(int level) {
        Logger.level = level;
    }

    public static boolean isLogEnable(int priority) {
        return priority >= level;
    }

    public static void v(String tag, String msg) {
        if (isLogEnable(Log.VERBOSE)) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isLogEnable(Log.DEBUG)) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isLogEnable(Log.ERROR)) {
            Log.e(tag, msg);
        }
    }
}
