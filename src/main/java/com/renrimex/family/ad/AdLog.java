package com.renrimex.family.ad;

import android.util.Log;

public class AdLog {
    static final String TAG = "PxAd";

    public static void log(String msg) {
        // String.valueOf turns a null message into "null", because Log rejects a null message.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
