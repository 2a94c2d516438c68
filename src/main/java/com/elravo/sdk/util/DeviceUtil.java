package com.elravo.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Device values for the common params. Ids the app may not read (IMEI, MAC, GAID) are left empty.
 */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getIsp(Context context) {
        // Any failure, including a missing telephony service, gives an empty string.
        try {
            String name = telephony(context).getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMccMnc(Context context) {
        try {
            String op = telephony(context).getNetworkOperator();
            // The MCC followed by the MNC as one digit string; empty when it cannot be read.
            return op == null ? "" : op;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImei(Context context) {
        return "";
    }

    public static String getMac() {
        return "";
    }

    public static String getGaid() {
        return "";
    }

    /** 1 when ad tracking may be used. */
    public static int getTrcEnable() {
        return 1;
    }

    public static String getAndroidId(Context context) {
        try {
            // A null id or any failure gives an empty string.
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getPackageVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // Empty when the package info or its version name cannot be read.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getPackageVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixels as width*height, e.g. 1080*2340, taken from the current display metrics.
        return dm.widthPixels + "*" + dm.heightPixels;
    }
}
