/*
 * Keeps the application Context in a static field for code that has none; init must run first, as
 * getAppContext returns null until then.
 */
package com.platform.library.context;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ContextHolder {
    private static ContextHolder instance = new ContextHolder();

    private static Context appContext;

    private Handler mainHandler;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    private ContextHolder() {
        mainHandler = new Handler(Looper.getMainLooper());
    }
}
