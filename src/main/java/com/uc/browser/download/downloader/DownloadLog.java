/*
 * Routes all downloader logging through a single replaceable LogPrinter held in a static field.
 * The default printer writes to Android's Log at the matching level and calls String.format only
 * when arguments are given. Each static wrapper checks the printer for null first, so
 * setPrinter(null) silences logging entirely. The deprecated single-string methods log under the
 * fixed TAG.
 */
package com.uc.browser.download.downloader;

import android.util.Log;

public final class DownloadLog {

    public static final boolean DEBUG_ENABLED = false;
    public static final String TAG = "UcDownloader";
    /**
     * Formatting is skipped when args is null or empty, so a plain message with a percent sign,
     * such as "50% done", is logged as written and never goes through String.format.
     */
    private static LogPrinter DEFAULT_PRINTER = new LogPrinter() {

        @Override
        public void verbose(String tag, String format, Object... args) {
            final String msg = args == null || args.length == 0 ? format : String.format(
                    format, args);
            Log.v(tag, msg);
        }

        @Override
        public void info(String tag, String format, Object... args) {
            final String msg = args == null || args.length == 0 ? format : String.format(
                    format, args);
            Log.i(tag, msg);
        }

        @Override
        public void debug(String tag, String format, Object... args) {
            final String msg = args == null || args.length == 0 ? format : String.format(
                    format, args);
            Log.d(tag, msg);
        }

        @Override
        public void warn(String tag, String format, Object... args) {
            final String msg = args == null || args.length == 0 ? format : String.format(
                    format, args);
            Log.w(tag, msg);
        }

        @Override
        public void error(String tag, String format, Object... args) {
            final String msg = args == null || args.length == 0 ? format : String.format(
                    format, args);
            Log.e(tag, msg);
        }

        @Override
        public void errorWithThrowable(String tag, Throwable t, String format, Object... args) {
            // A null format with no args leaves msg null, so it becomes an empty string before two
            // spaces and the stack trace are appended; for example, "write failed" yields "write
            // failed  " followed by the trace.
            String msg = args == null || args.length == 0 ? format : String.format(format, args);
            if (null == msg) {
                msg = "";
            }
            msg = msg + "  " + Log.getStackTraceString(t);
            Log.e(tag, msg);
        }
    };
    /**
     * Starts as the default printer and is replaced by setPrinter; every wrapper below reads it
     * without locking.
     */
    private static LogPrinter printer = DEFAULT_PRINTER;

    private DownloadLog() {
    }

    public static void init() {
    }

    /**
     * The field is static, so the new printer applies to all later log calls in the process;
     * passing null turns every wrapper into a no-op.
     */
    public static void setPrinter(LogPrinter p) {
        printer = p;
    }

    private static LogPrinter getPrinter() {
        return printer;
    }

    private static void verbose(String tag, String format, Object... args) {
        if (printer != null) {
            printer.verbose(tag, format, args);
        }
    }

    private static void errorWithTag(String tag, String format, Object... args) {
        if (printer != null) {
            printer.error(tag, format, args);
        }
    }

    private static void warn(String tag, String format, Object... args) {
        if (printer != null) {
            printer.warn(tag, format, args);
        }
    }

    private static void info(String tag, String format, Object... args) {
        if (printer != null) {
            printer.info(tag, format, args);
        }
    }

    private static void debug(String tag, String format, Object... args) {
        if (printer != null) {
            printer.debug(tag, format, args);
        }
    }

    private static void errorWithThrowable(String tag, Throwable t, String format, Object... args) {
        if (printer != null) {
            printer.errorWithThrowable(tag, t, format, args);
        }
    }

    /**
     * Puts the code in brackets before the text, so code 404 with info "not found" logs "[404] not
     * found" under TAG.
     */
    @Deprecated
    private static void debugWithCode(int errorCode, String info) {
        debug(TAG, "[" + errorCode + "] " + info);
    }

    @Deprecated
    private static void errorWithCode(int errorCode, String info) {
        errorWithTag(TAG, "[" + errorCode + "] " + info);
    }

    /**
     * The message goes through the varargs overload with no arguments, so the default printer
     * prints it literally and does not treat it as a format string.
     */
    @Deprecated
    public static void debug(String info) {
        debug(TAG, info);
    }

    @Deprecated
    public static void info(String info) {
        info(TAG, info);
    }

    @Deprecated
    public static void warn(String info) {
        warn(TAG, info);
    }

    @Deprecated
    public static void error(String info) {
        errorWithTag(TAG, info);
    }

    public static interface LogPrinter {
        public void verbose(String tag, String format, Object... args);

        public void error(String tag, String format, Object... args);

        public void warn(String tag, String format, Object... args);

        public void info(String tag, String format, Object... args);

        public void debug(String tag, String format, Object... args);

        public void errorWithThrowable(String tag, Throwable t, String format, Object... args);

    }

}
