package com.baidu.mobads.action.d;

import android.util.Log;

/**
 * 日志
 */
public class f {
    private static final String TAG = "BaiduAction";

    public static void a(String msg) {
        // String.valueOf logs a null message as "null".
        Log.d(TAG, String.valueOf(msg));
    }

    public static void c(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
