package com.platform.library.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * 设备与应用信息。设备id、token和首次初始化时间保存在"money_platform"中。
 */
public class CommonDeviceUtil {
    private static final String PREF = "money_platform";
    private static Context appContext;
    private static String channel;

    public static void init(Context context, String channel) {
        appContext = context.getApplicationContext();
        CommonDeviceUtil.channel = channel;
        // Only the first init writes the time, so f_i_t keeps the earliest launch across restarts.
        if (PrefUtils.getLong(appContext, PREF, "f_i_t", 0L) == 0L) {
            PrefUtils.putLong(appContext, PREF, "f_i_t", System.currentTimeMillis());
        }
    }

    public static String getChannel() {
        return channel;
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        // An id saved earlier wins over ANDROID_ID, so the reported id stays stable once the
        // server assigns one.
        String deviceId = PrefUtils.getString(context, PREF, "d_i", "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // The result is never null; a missing context or a missing id gives "".
        return deviceId == null ? "" : deviceId;
    }

    public static void saveDeviceId(String deviceId) {
        // Uses the context stored by init, so init must run before this.
        PrefUtils.putString(appContext, PREF, "d_i", deviceId);
    }

    public static String getToken(Context context) {
        return PrefUtils.getString(context, PREF, "t_k", "");
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            // Any lookup failure returns 0, so 0 means "unknown".
            return 0;
        }
    }

    public static long getFirstInitTime(Context context) {
        return PrefUtils.getLong(context, PREF, "f_i_t", 0L);
    }
}
