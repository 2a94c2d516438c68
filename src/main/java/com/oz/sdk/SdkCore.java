package com.oz.sdk;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.oz.app.BaseApplication;
import com.oz.sdk.channel.AdListener;
import com.oz.sdk.channel.BaseChannel;
import com.oz.sdk.channel.ChannelProvider;
import com.oz.sdk.channel.DeviceStats;
import com.oz.sdk.channel.FeeProvider;
import com.oz.sdk.channel.ServiceConfig;
import com.oz.sdk.http.OkHttpSender;
import com.oz.sdk.http.RequestSender;
import com.oz.sdk.log.EventLogger;
import com.oz.sdk.log.EventLoggerImpl;
import com.oz.token.TokenManager;

import java.lang.reflect.Field;

/**
 * Static holder for the SDK's context, services and feature switches. The fields are plain statics
 * with no synchronization.
 */
public class SdkCore {

    public static boolean enableLogging = false;
    public static boolean enableAds = false;
    public static boolean enableStats = false;
    public static boolean enableUpdate = false;
    public static boolean enablePay = false;
    public static boolean enableShare = false;
    public static boolean enableWifiOnly = false;
    public static boolean enableBoot = false;
    public static boolean enableCrash = false;

    private static Context appContext;
    private static BaseApplication appInfo;
    private static OkHttpSender httpClient;
    private static EventLoggerImpl reporter;
    private static ChannelProvider statsReporter;
    private static AdListener adListener;
    private static FeeProvider feeProvider;
    private static DeviceStats deviceStats;
    private static ServiceConfig serviceConfig;
    private static BaseChannel deviceListener;

    private static String channel;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static void setAppInfo(BaseApplication application) {
        appInfo = application;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static BaseApplication getAppInfo() {
        return appInfo;
    }

    public static ChannelProvider getStatsReporter() {
        return statsReporter;
    }

    public static AdListener getAdListener() {
        return adListener;
    }

    public static FeeProvider getFeeProvider() {
        return feeProvider;
    }

    public static BaseChannel getDeviceListener() {
        return deviceListener;
    }

    public static DeviceStats getDeviceStats() {
        return deviceStats;
    }

    public static void setServices(ChannelProvider statsReporter,
            FeeProvider feeProvider, ServiceConfig serviceConfig,
            DeviceStats deviceStats) {
        SdkCore.deviceStats = deviceStats;
        SdkCore.statsReporter = statsReporter;
        SdkCore.feeProvider = feeProvider;
        SdkCore.serviceConfig = serviceConfig;
    }

    public static void setAdListener(AdListener adListener) {
        SdkCore.adListener = adListener;
    }

    public static void setDeviceListener(BaseChannel deviceListener) {
        SdkCore.deviceListener = deviceListener;
    }

    /**
     * Created on the first request and reused on later calls.
     */
    public static RequestSender getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpSender();
        }
        return httpClient;
    }

    public static EventLogger getReporter() {
        if (reporter == null) {
            reporter = new EventLoggerImpl();
        }

        return reporter;
    }

    /**
     * The channel is cached only when non-empty, so a missing channel is looked up again on every
     * call.
     */
    public static String getChannel() {
        if (!TextUtils.isEmpty(channel))
            return channel;

        // Manifest meta-data takes priority over every BuildConfig lookup.
        String qudao = getMetaData("QUDAO");
        if (!TextUtils.isEmpty(qudao)) {
            channel = qudao;
            return channel;
        }

        // Fall back to the "qudao" field of the known BuildConfig classes, then the app's own
        try {
            // Each lookup catches its own exceptions, so a missing class or field just moves on to
            // the next candidate.
            Class<?> clazz = Class.forName("com.oz.secure.BuildConfig");
            Field field = clazz.getDeclaredField("qudao");
            qudao = (String) field.get(null);
        } catch (Exception e) {
            Log.e("Sdk", "getQudao error");
        }

        if (TextUtils.isEmpty(qudao)) {
            try {
                Class<?> clazz = Class.forName("com.oz.secure1.BuildConfig");
                Field field = clazz.getDeclaredField("qudao");
                qudao = (String) field.get(null);
            } catch (Exception e) {
                Log.e("Sdk", "getQudao error");
            }
        }

        if (TextUtils.isEmpty(qudao)) {
            try {
                Class<?> clazz = Class.forName("com.orange.fm.BuildConfig");
                Field field = clazz.getDeclaredField("qudao");
                qudao = (String) field.get(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(qudao)) {
            try {
                Class<?> clazz = Class.forName("com.orange.fm1.BuildConfig");
                Field field = clazz.getDeclaredField("qudao");
                qudao = (String) field.get(null);
            } catch (Exception e) {
            }
        }

        if (TextUtils.isEmpty(qudao)) {
            try {
                Class<?> clazz = Class.forName("com.superz.laibao.BuildConfig");
                Field field = clazz.getDeclaredField("qudao");
                qudao = (String) field.get(null);
            } catch (Exception e) {
            }
        }

        if (TextUtils.isEmpty(qudao)) {
            try {
                // If no app context has been set, the exception is caught and the channel stays
                // empty.
                Class<?> clazz = Class.forName(appContext.getPackageName() + ".BuildConfig");
                Field field = clazz.getDeclaredField("qudao");
                qudao = (String) field.get(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // This may store null or an empty string. The is*Channel checks then all return false.
        channel = qudao;
        return channel;
    }

    public static boolean isWifiChannel() {
        String channel = getChannel();
        return channel != null && channel.toLowerCase().contains("wifi");
    }

    /**
     * These are lowercase substring tests, so "mi" matches any channel containing those letters,
     * for example both "xiaomi" and "admin".
     */
    public static boolean isMiChannel() {
        String channel = getChannel();
        return channel != null && channel.toLowerCase().contains("mi");
    }

    public static boolean isPpsChannel() {
        String channel = getChannel();
        return channel != null && channel.toLowerCase().contains("pps");
    }

    /**
     * Returns false whenever ADB is enabled. Otherwise it returns true only if the device listener
     * reports enabled or the saved level is 1 or 2. setDeviceListener must have been called first.
     */
    public static boolean isDeviceSafe() {
        ContentResolver cv = SdkCore.getAppContext().getContentResolver();
        // A missing setting reads as 0, which is treated as ADB off.
        final int enableAdb = Settings.Secure.getInt(cv, Settings.Global.ADB_ENABLED, 0);
        if (enableAdb > 0) return false;

        return SdkCore.getDeviceListener().isEnabled()
                || TokenManager.getInstance().getSavedLevel() == 1
                || TokenManager.getInstance().getSavedLevel() == 2;
    }

    /**
     * While isFeatureDisabled returns false, the result depends only on the channel. It is true
     * for a pps channel with saved level 0, -1 or 3, and false for every other channel.
     */
    public static boolean isPremium() {
        if (SdkCore.isFeatureDisabled())
            return true;

        if (isPpsChannel()) {
            return (TokenManager.getInstance().getSavedLevel() == 0
                    || TokenManager.getInstance().getSavedLevel() == -1
                    || TokenManager.getInstance().getSavedLevel() == 3);
        } else {
            return false;
        }
    }

    public static boolean isBdChannel() {
        String channel = getChannel();
        return channel != null && channel.toLowerCase().contains("bd");
    }

    public static boolean isTtChannel() {
        String channel = getChannel();
        return channel != null && channel.toLowerCase().contains("tt");
    }

    public static boolean isOppoChannel() {
        String channel = getChannel();
        return channel != null && channel.toLowerCase().contains("oppo");
    }

    public static boolean isKsChannel() {
        String channel = getChannel();
        return channel != null && channel.toLowerCase().contains("ks");
    }

    /**
     * Unlike the other channel checks, this one is case-sensitive: "Test" matches and "test" does
     * not.
     */
    public static boolean isTestChannel() {
        String channel = getChannel();
        return channel != null && channel.contains("Test");

    }

    /**
     * Fixed at false, so the early return in isPremium never fires.
     */
    public static boolean isFeatureDisabled() {
        return false;
    }

    /**
     * Returns null when the package is not found, there is no meta-data, or the key is absent or
     * not a string.
     */
    public static String getMetaData(String key) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = SdkCore.getAppContext().getPackageManager()
                    .getApplicationInfo(SdkCore.getAppContext().getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (appInfo != null && appInfo.metaData != null) {
            // The first two characters are dropped, so "xxabc" yields "abc". A value shorter than
            // two characters throws StringIndexOutOfBoundsException.
            String string = appInfo.metaData.getString(key);
            if (string != null) {
                // the stored value carries a two-character prefix
                return string.substring(2);
            }
        }
        return null;
    }
}
