package com.oz.sdk.log;

import android.content.Context;

/**
 * Event reporting, as the app's parts call it. Every form records one event, with or without a
 * value.
 */
public interface EventLogger {
    /**
     * Callers use all these names; EventLoggerImpl sends each one through the same path, so they
     * differ only in name.
     */
    void report(Context context, String event);

    void report(Context context, String event, String value);

    void reportEvent(Context context, String event);

    void reportEvent(Context context, String event, String value);

    void reportEventWithValue(Context context, String event, String value);

    void onEvent(Context context, String event);

    void onEvent(Context context, String event, String value);

    void logEvent(Context context, String event, String value);

    /**
     * A page was opened.
     */
    void open(Context context, String page);
}
