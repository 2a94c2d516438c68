/*
 * Singleton that reads system memory from ActivityManager and copies it into a MemoryInfo.
 * setContext must run before getMemoryInfo, because the query goes through the stored context.
 */
package com.oz.basefunction.monitor;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public class MemoryMonitor {
    private static MemoryMonitor instance = new MemoryMonitor();
    private Context context;
    private Handler handler = new Handler(Looper.getMainLooper());

    private MemoryMonitor() {
    }

    public static MemoryMonitor getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        // Keeps the application context, so the long-lived singleton does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    public MemoryInfo getMemoryInfo() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo systemMemoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(systemMemoryInfo);
        MemoryInfo memoryInfo = new MemoryInfo();
        // The system totalMem field exists only from API 16; on older releases totalMem stays 0 in
        // the returned object.
        if (Build.VERSION.SDK_INT >= 16) {
            memoryInfo.totalMem = systemMemoryInfo.totalMem;
        }
        memoryInfo.availMem = systemMemoryInfo.availMem;
        return memoryInfo;
    }

}
