package com.baidu.xenv.util;

import android.util.Log;

public final class DebugLog {
    private static final String TAG = "xenv";

    /**
     * 记录执行到的步骤编号
     */
    public static void trace(String step) {
        Log.d(TAG, "step " + step);
    }

    /**
     * 记录出错的位置(调用者)
     */
    public static void error() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // stack[0] is error() itself, so stack[1] is the method that called it.
        Log.e(TAG, "error at " + (stack.length > 1 ? stack[1] : "?"));
    }
}
