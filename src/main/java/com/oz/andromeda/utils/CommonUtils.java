/*
 * Static helpers for intent resolution, splitting slash-separated paths and formatting durations.
 */
package com.oz.andromeda.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class CommonUtils {
    public static boolean canResolveIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities =
                packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Returns true when at least one activity matches the intent, limited to those accepting
        // the default category.
        return activities.size() > 0;
    }

    public static String getFileName(String path) {
        // With no slash, lastIndexOf gives -1 and the +1 makes the index 0, so the whole string
        // comes back. A trailing slash yields an empty name.
        return path.substring(path.lastIndexOf("/") + 1);
    }

    public static String getParentPath(String path) {
        if (path.lastIndexOf("/") == -1) {
            return path;
        } else {
            // For "/a" this returns an empty string, not "/".
            return path.substring(0, path.lastIndexOf("/"));
        }
    }


    // Formats as hh:mm:ss, or mm:ss when the hour part is zero
    public static String formatDuration(long duration) {
        // Hours are taken modulo one day, so 25 h shows as 01:00:00. Example: 3,725,000 ms gives 1
        // h, 2 min and 5 s, shown as "01:02:05". 65,000 ms gives "01:05". Leftover milliseconds
        // are dropped.
        long hour = duration % 86400000L / 3600000L;
        long min = duration % 3600000L / 60000L;
        long sec = duration % 60000L / 1000L;

        String hourStr =  hour < 10 ? "0" + hour : hour + "";
        String minStr =  min < 10 ? "0" + min : min + "";
        String secStr = sec < 10 ? "0" + sec : sec + "";
        return hour != 0 ? hourStr + ":" + minStr + ":" + secStr : minStr + ":" + secStr;
    }
}
