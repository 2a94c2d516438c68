/*
 * Reports whether an activity can still be used: non-null, not finishing and, on API 17 and later
 * where isDestroyed exists, not destroyed.
 */
package com.platform.loader.f;

import android.app.Activity;
import android.os.Build;

public class ActivityUtils {
    public static boolean isActivityAlive(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (activity.isFinishing()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return !activity.isDestroyed();
        }
        return true;
    }
}
