package com.elravo.sdk.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public final class ContextUtils {
    private ContextUtils() {
    }

    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    /** The class name of the activity on top of the app's task, or "" when none is known. */
    public static String getTopActivityName(Context context) {
        // The context must not be null here, unlike in getPackageName.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks only for the top task, which the first entry then holds.
        List<ActivityManager.RunningTaskInfo> tasks = manager == null ? null : manager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return "";
        }
        return tasks.get(0).topActivity.getClassName();
    }
}
