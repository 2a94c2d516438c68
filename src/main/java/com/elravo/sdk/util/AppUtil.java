package com.elravo.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.elravo.sdk.business.engine.AdEngineBase;

public final class AppUtil {
    private AppUtil() {
    }

    public static PackageInfo getPackageInfo(String packageName, int flags) {
        Context context = AdEngineBase.getApplicationContext();
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (Exception e) {
            // Null for a package that is not installed, or for any other failure.
            return null;
        }
    }

    /** The app's uname: its package name. */
    public static String getIsuName() {
        // Empty when there is no application context.
        return ContextUtils.getPackageName(AdEngineBase.getApplicationContext());
    }
}
