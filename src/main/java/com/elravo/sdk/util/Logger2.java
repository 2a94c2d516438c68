package com.elravo.sdk.util;

import android.util.Log;

import com.elravo.sdk.business.config.local.LocalConfig;

/**
 * Plain tag/message logging of the SDK, written when debugging is on.
 */
public final class Logger2 {
    private Logger2() {
    }

    private static void write(int priority, String tag, String msg) {
        // Same rule as LogUtil: warn and above are always written, lower levels only when
        // debugging is on.
        if (LocalConfig.ENABLE_DEBUG || priority >= Log.WARN) {
            // String.valueOf prints a null message as "null" instead of failing.
            Log.println(priority, tag, String.valueOf(msg));
        }
    }

    public static void v(String tag, String msg) {
        write(Log.VERBOSE, tag, msg);
    }

    public static void verbose(String tag, String msg) {
        write(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void log(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void logDetail(String tag, String msg) {
        write(Log.VERBOSE, tag, msg);
    }

    public static void i(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }
}
