package com.elravo.sdk.util;

import android.util.Log;

import com.elravo.sdk.business.config.local.LocalConfig;

/**
 * Logging of the SDK: a tag, a module and any number of message parts, written when debugging is on.
 */
public final class LogUtil {
    private LogUtil() {
    }

    private static void write(int priority, String tag, String module, String... parts) {
        // Warn and error are always written; debug and info only when debugging is on.
        if (!LocalConfig.ENABLE_DEBUG && priority < Log.WARN) {
            return;
        }
        StringBuilder sb = new StringBuilder("[").append(module).append("]");
        // A bare null varargs array is skipped; a null part prints as "null".
        if (parts != null) {
            for (String part : parts) {
                sb.append(' ').append(part);
            }
        }
        // A null or empty tag falls back to "Noah".
        Log.println(priority, tag == null || tag.isEmpty() ? "Noah" : tag, sb.toString());
    }

    public static void log(String tag, String module, String... parts) {
        write(Log.DEBUG, tag, module, parts);
    }

    public static void debug(String tag, String module, String... parts) {
        write(Log.DEBUG, tag, module, parts);
    }

    public static void d(String tag, String module, String... parts) {
        write(Log.DEBUG, tag, module, parts);
    }

    public static void info(String tag, String module, String... parts) {
        write(Log.INFO, tag, module, parts);
    }

    public static void i(String tag, String module, String... parts) {
        write(Log.INFO, tag, module, parts);
    }

    public static void warn(String tag, String module, String... parts) {
        write(Log.WARN, tag, module, parts);
    }

    public static void error(String tag, String module, String... parts) {
        write(Log.ERROR, tag, module, parts);
    }
}
