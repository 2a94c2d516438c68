/*
 * Singleton that fills a StorageInfo with free and total space for the external storage root and
 * for the volume holding the app's cache directory. setContext must be called first, since the
 * data-volume figures come from the stored context.
 */
package com.oz.basefunction.monitor;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

public class StorageMonitor {
    private static StorageMonitor instance = new StorageMonitor();
    private Context context;
    private Handler handler = new Handler(Looper.getMainLooper());

    private StorageMonitor() {
    }

    public static StorageMonitor getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        // Stores the application context, so the singleton keeps no reference to a shorter-lived
        // component.
        this.context = context.getApplicationContext();
    }

    public StorageInfo getStorageInfo() {
        StorageInfo storageInfo = new StorageInfo();
        storageInfo.sdcardFree = Environment.getExternalStorageDirectory().getUsableSpace();
        storageInfo.sdcardTotal = Environment.getExternalStorageDirectory().getTotalSpace();
        // Space is measured on whichever volume holds the app's cache directory.
        storageInfo.dataFree = context.getCacheDir().getUsableSpace();
        storageInfo.dataTotal = context.getCacheDir().getTotalSpace();
        return storageInfo;
    }


}
