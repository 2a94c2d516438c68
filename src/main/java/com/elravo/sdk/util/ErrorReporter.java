package com.elravo.sdk.util;

import android.util.Log;

public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void report(Throwable t) {
        // Only logs at warn level; nothing is sent anywhere.
        Log.w("Noah-Core", "error", t);
    }
}
