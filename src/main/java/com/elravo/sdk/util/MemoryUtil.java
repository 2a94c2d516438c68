package com.elravo.sdk.util;

import android.app.ActivityManager;
import android.content.Context;

import com.elravo.sdk.business.engine.AdEngineBase;

public final class MemoryUtil {
    private MemoryUtil() {
    }

    /**
     * Returns an unfilled MemoryInfo when there is no application context or activity service, so
     * callers get its default field values rather than null.
     */
    private static ActivityManager.MemoryInfo info() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        Context context = AdEngineBase.getApplicationContext();
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                am.getMemoryInfo(info);
            }
        }
        return info;
    }

    /** Total memory in MB. */
    public static long getMemorySize() {
        // Integer division truncates: 3,221,225,472 bytes gives 3072, and anything under 1 MB
        // gives 0.
        return getTotalMemory() / (1024 * 1024);
    }

    public static long getTotalMemory() {
        return info().totalMem;
    }

    public static long getAvailableMemory() {
        return info().availMem;
    }

    public static long getMaxMemory() {
        return Runtime.getRuntime().maxMemory();
    }
}
