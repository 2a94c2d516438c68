package com.renrimex.family.ad;

import android.util.Log;

public class LogUtils {
    static final String TAG = "PxView";

    public static void log(String msg) {
        // valueOf turns a null message into the text "null".
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(Throwable e) {
        Log.w(TAG, String.valueOf(e), e);
    }
}
