package com.renrimex.family.ad;

import android.util.Log;

/**
 * Fixed tag except in log, which takes its own. Null messages are logged as "null".
 */
public class Logger2 {
    static final String TAG = "PxImage";

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
