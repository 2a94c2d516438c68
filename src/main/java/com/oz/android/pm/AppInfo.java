package com.oz.android.pm;

import android.app.usage.StorageStats;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;

/**
 * An installed package (or an APK archive) with the sizes the system reported for it.
 */
public class AppInfo {
    /**
     * May be null, in which case the flag checks return false.
     */
    private final PackageInfo packageInfo;
    private PackageStats packageStats;
    private StorageStats storageStats;

    public AppInfo(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public ApplicationInfo getApplicationInfo() {
        return packageInfo == null ? null : packageInfo.applicationInfo;
    }

    public boolean isSystemApp() {
        ApplicationInfo info = getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * An updated system app carries FLAG_SYSTEM as well, so it also passes isSystemApp.
     */
    public boolean isUpdatedSystemApp() {
        ApplicationInfo info = getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }

    public Drawable getIcon(Context context) {
        // Unlike the flag checks, getIcon and getLabel require a PackageInfo with a non-null
        // ApplicationInfo.
        return getApplicationInfo().loadIcon(context.getPackageManager());
    }

    public String getLabel(Context context) {
        return String.valueOf(getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /**
     * PackageStats serves older API levels and StorageStats serves API 26 on. Either may stay
     * null.
     */
    public void setPackageStats(PackageStats packageStats) {
        this.packageStats = packageStats;
    }

    public void setStorageStats(StorageStats storageStats) {
        this.storageStats = storageStats;
    }
}
