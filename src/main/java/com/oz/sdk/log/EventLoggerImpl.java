package com.oz.sdk.log;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

/**
 * Sends every event to the analytics agent (MobclickAgent), as AppPrefs does, and logs it while
 * SdkCore.enableLogging is on.
 */
public class EventLoggerImpl implements EventLogger {

    private void send(Context context, String event, String value) {
        if (com.oz.sdk.SdkCore.enableLogging) {
            // E.g. "click = 3", or just "click" when there is no value.
            Log.d("EventLogger", event + (value == null ? "" : " = " + value));
        }
        // A null value picks the agent's value-less form, so report(c, e) and report(c, e, null)
        // record the same.
        if (value == null) {
            MobclickAgent.onEvent(context, event);
        } else {
            MobclickAgent.onEvent(context, event, value);
        }
    }

    @Override
    public void report(Context context, String event) {
        send(context, event, null);
    }

    @Override
    public void report(Context context, String event, String value) {
        send(context, event, value);
    }

    @Override
    public void reportEvent(Context context, String event) {
        send(context, event, null);
    }

    @Override
    public void reportEvent(Context context, String event, String value) {
        send(context, event, value);
    }

    @Override
    public void reportEventWithValue(Context context, String event, String value) {
        send(context, event, value);
    }

    @Override
    public void onEvent(Context context, String event) {
        send(context, event, null);
    }

    @Override
    public void onEvent(Context context, String event, String value) {
        send(context, event, value);
    }

    @Override
    public void logEvent(Context context, String event, String value) {
        send(context, event, value);
    }

    @Override
    public void open(Context context, String page) {
        // The page name itself is the event id, so a page and an event with the same name are
        // counted together.
        send(context, page, null);
    }
}
