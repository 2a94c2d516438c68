package com.oz.sdk.notification;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The app's notifications: the lock screens clear them when they show.
 */
public class NotificationHelper {

    public static void cancelNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // Cancels every notification this app posted, not just one.
            manager.cancelAll();
        }
    }
}
