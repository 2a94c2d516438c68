package com.oz.launch;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Starts activities from any context: a direct start, and when the system refuses it (a start from
 * the background), through a PendingIntent.
 */
public class TaskLauncher {

    public static void launchIntent(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // A non-Activity context needs a new task, or startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT).send();
            } catch (Exception ignore) {
            }
        }
    }

    public static void launchIntentWithCallback(Context context, Intent intent) {
        // Adds nothing to launchIntent, and no callback is made.
        launchIntent(context, intent);
    }
}
