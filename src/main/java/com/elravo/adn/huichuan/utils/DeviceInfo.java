/*
 * Gathers identifiers for the host app and device: package name, URL-encoded brand-model, carrier,
 * device id, OS and SDK version strings, CPU ABI and version code. Several values are cached in
 * static fields after the first lookup. Context-based lookups take the host context from ApiConfig
 * and fall back to an empty string or "Unknown" when it is null or a permission is missing.
 * getOsVersion and getSdkVersion both consult hasDisplayList, whose one-time check can swap the
 * real values for fixed legacy strings.
 */
package com.elravo.adn.huichuan.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.elravo.adn.huichuan.api.ApiConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class DeviceInfo {
    private static final int MIN_ANDROID_MAJOR_VERSION = 4;
    private static final int API_ICE_CREAM_SANDWICH = 14;
    private static final String LEGACY_SDK_VERSION = "8";
    private static final String FALLBACK_OS_VERSION = "2.2.2";
    /**
     * Assumed true until hasDisplayList runs; only that method clears it.
     */
    private static boolean displayListAvailable = true;
    private static boolean displayListChecked = false;
    /**
     * Set once getCpuAbi has run, even if the result was empty, so the lookup is never repeated.
     */
    private static boolean cpuAbiResolved = false;
    private static String deviceId = null;
    private static String deviceModelName = null;
    private static String cpuAbi = "";
    private static String appPackageName = null;

    public static String getPackageName() {
        // An empty cached value counts as missing, so an earlier null context makes later calls
        // try again.
        if (!TextUtils.isEmpty(appPackageName)) return appPackageName;
        Context context = ApiConfig.getHostContext();
        if (null == context) {
            appPackageName = "";
        } else {
            appPackageName = context.getPackageName();
        }
        return appPackageName;
    }

    public static String getDeviceBrandModel() {
        if (!TextUtils.isEmpty(deviceModelName)) {
            return deviceModelName;
        }
        try {
            // Both parts are URL-encoded: brand "Foo" and model "A 1" give "Foo-A+1".
            String brandName = URLEncoder.encode(Build.BRAND, "UTF-8");
            String modelName = URLEncoder.encode(Build.MODEL, "UTF-8");
            deviceModelName = brandName + "-" + modelName;
            return deviceModelName;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if UTF-8 encoding throws; the cached value is then still null.
        return deviceModelName;
    }

    public static String getCarrierName() {
        String carrierName = "Unknown";
        Context context = ApiConfig.getHostContext();
        if (null == context) return carrierName;
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String mImsi = "";
        try {
            // Without READ_PHONE_STATE the method returns "Unknown" here and does not try the
            // network operator.
            if (ActivityCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                return carrierName;
            }
            mImsi = mTelephonyManager.getSubscriberId();
        } catch (Exception e) {
            if (ApiConfig.testMode) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(mImsi)) {
            try {
                // Used when the subscriber id is empty or could not be read. The operator string
                // is then matched the same way.
                mImsi = mTelephonyManager.getNetworkOperator();
            } catch (Exception e) {
                if (ApiConfig.testMode) {
                    e.printStackTrace();
                }
            }
        }

        if (TextUtils.isEmpty(mImsi)) return carrierName;

        // Matched against the whole string, so only an exact code maps to a name: "46001" gives
        // "ChinaUnicom", while "46001123" gives "Other-46001123".
        switch (mImsi) {
            case "46001":
            case "46006":
            case "46009":
                carrierName = "ChinaUnicom";
                break;
            case "46000":
            case "46002":
            case "46004":
            case "46007":
                carrierName = "ChinaMobile";
                break;
            case "46003":
            case "46005":
            case "46011":
                carrierName = "ChinaTietong";
                break;
            default:
                carrierName = "Other-" + mImsi;
                break;
        }

        return carrierName;
    }

    public static String getImei() {
        // An empty value counts as missing, so after a denied permission or a null context the
        // next call tries again.
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        Context context = ApiConfig.getHostContext();
        if (null == context) {
            deviceId = "";
            return deviceId;
        }
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (ActivityCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                deviceId = "";
                return deviceId;
            }

            // May store null if the manager returns none; the next call then tries again.
            deviceId = mTelephonyManager.getDeviceId();
        } catch (Exception e) {
            if (ApiConfig.testMode) {
                e.printStackTrace();
            }
        }
        return deviceId;
    }

    public static String getOsVersion() {
        final String version = Build.VERSION.RELEASE;
        if (version != null && version.length() > 0) {
            // Only the first character of the trimmed release is read, so "4.4" counts as major 4
            // and "10" as major 1, which skips the display-list check.
            char first = version.trim().charAt(0);
            if (Character.getNumericValue(first) >= MIN_ANDROID_MAJOR_VERSION
                    && !hasDisplayList()) {
                // When the major version is 4 or more and hasDisplayList reports false, the fixed
                // fallback string replaces the real release.
                return FALLBACK_OS_VERSION;
            }
        }

        return (version != null) ? version : "";
    }

    @SuppressWarnings("MagicNumber")
    private static String getSdkVersion() {
        // Same rule for the SDK level: API 14 or above without a display list reports "8".
        if (Build.VERSION.SDK_INT >= API_ICE_CREAM_SANDWICH
                && !hasDisplayList()) {
            return LEGACY_SDK_VERSION;
        } else {
            return String.valueOf(Build.VERSION.SDK_INT);
        }
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    private static boolean hasDisplayList() {
        if (displayListChecked) {
            return displayListAvailable;
        }

        String releaseVersion = Build.VERSION.RELEASE;
        // Uses the same first-character major version as getOsVersion.
        char majorVersionChar = releaseVersion.trim().charAt(0);
        boolean atLeastIceCreamSandwich = (Character.getNumericValue(
                majorVersionChar) >= MIN_ANDROID_MAJOR_VERSION)
                && Build.VERSION.SDK_INT >= API_ICE_CREAM_SANDWICH;
        if (atLeastIceCreamSandwich) {
            // Only API levels 14 to 19 are probed for the class, and a failed load marks it
            // unavailable. Level 20 and above keep the default of true.
            if (Build.VERSION.SDK_INT < 20) {
                Class<?> displayListClass = null;
                try {
                    displayListClass = Class.forName("android.view.DisplayList");
                } catch (Throwable t) { }

                if (displayListClass == null) {
                    displayListAvailable = false;
                }
            }
        } else {
            displayListAvailable = false;
        }
        // Cached for the life of the process; both static flags are written only in this method.
        displayListChecked = true;
        return displayListAvailable;
    }

    public static String getCpuAbi() {
        if (cpuAbiResolved) {
            return cpuAbi;
        }
        // For API 14 through 16 the getprop step is skipped, and only the os.arch fallback below
        // is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT <= 16) {
        } else {
            BufferedReader br = null;
            try {
                // Runs getprop and reads only the first line of its output. x86 is tested first,
                // and only the three listed ABIs are recognized; anything else leaves cpuAbi empty
                // for the fallback.
                Process p = Runtime.getRuntime().exec("getprop ro.product.cpu.abi");
                br = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String str = br.readLine();
                if (str != null && str.contains("x86")) {
                    cpuAbi = "x86";
                } else if (str != null && str.contains("armeabi-v7a")) {
                    cpuAbi = "armv7";
                } else if (str != null && str.contains("arm64-v8a")) {
                    cpuAbi = "arm64-v8a";
                }
            } catch (Throwable t) {
            } finally {
                if (null != br) {
                    try {
                        br.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        if (TextUtils.isEmpty(cpuAbi)) {
            try {
                // The JVM architecture is lower-cased, and "i686" becomes "x86". If the property
                // is null, toLowerCase throws, the exception is swallowed and cpuAbi stays empty.
                cpuAbi = System.getProperty("os.arch").toLowerCase();
                if (cpuAbi != null && cpuAbi.contains("i686")) {
                    cpuAbi = "x86";
                }
            } catch (Throwable th) {
            }
        }

        // Ensures a non-null return.
        if (null == cpuAbi) cpuAbi = "";
        cpuAbiResolved = true;
        return cpuAbi;
    }

    /**
     * Returns -1 when the package info cannot be found.
     */
    public static int getVersionCode(@NonNull Context context) {
        PackageManager pm = context.getPackageManager();
        int versionCode = -1;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
