/*
 * Holds the SDK's process-wide state in static fields and answers configuration questions from it.
 * Ad placement ids are looked up by fixed keys in AdConfigManager on every call, with nothing
 * cached here. Collaborators such as the app context, the stats and fee providers and the device
 * listener are injected through setters and read back by getters. The HTTP sender and event logger
 * are created lazily on first use. The channel string is resolved from manifest meta-data or
 * BuildConfig fields and cached, and the is...Channel checks match substrings of it.
 */
package com.oz.sdk;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.oz.ad.AdConfigManager;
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

public class SdkCore {

    /**
     * Public mutable switches, all false until some caller sets them.
     */
    public static boolean enableLogging = false;
    public static boolean enableAds = false;
    public static boolean enableStats = false;
    public static boolean enableUpdate = false;
    public static boolean enablePay = false;
    public static boolean enableShare = false;
    public static boolean enableWifiOnly = false;
    public static boolean enableBoot = false;
    public static boolean enableCrash = false;

    /**
     * Must be set through setAppContext before getChannel, getMetaData or isDeviceSafe, since each
     * dereferences it without a null check.
     */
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

    /**
     * Cache for getChannel; stays null or empty until a lookup finds a non-empty value.
     */
    private static String channel;

    /**
     * The only instance methods are the ad id getters; everything else is static and reachable
     * without this object.
     */
    private static final SdkCore instance = new SdkCore();

    /**
     * The holder of the ad position ids below, which follow the ad config (startup, then cloud).
     */
    public static SdkCore getInstance() {
        return instance;
    }

    /**
     * Each getter reads its key afresh, so a changed config value is seen on the very next call.
     */
    public String getSmAdId() {
        return AdConfigManager.getInstance().getValue("ad_p_s_m");
    }

    public String getHomeAdId() {
        return AdConfigManager.getInstance().getValue("ad_p_home");
    }

    public String getAutoWorkAdId() {
        return AdConfigManager.getInstance().getValue("ad_p_auto_work");
    }

    public String getAutoResultAdId() {
        return AdConfigManager.getInstance().getValue("ad_p_auto_result");
    }

    public String getAutoInsertAdId() {
        return AdConfigManager.getInstance().getValue("ad_p_auto_insert");
    }

    public String getLockAdId() {
        return AdConfigManager.getInstance().getValue("ad_p_lock");
    }

    public String getNewsAdId() {
        return AdConfigManager.getInstance().getValue("ad_p_news");
    }

    public String getResultAdId() {
        return AdConfigManager.getInstance().getValue("ad_p_result");
    }

    public String getDialogAdId() {
        return AdConfigManager.getInstance().getValue("ad_p_dialog");
    }

    public String getSplashInsertAdId() {
        return AdConfigManager.getInstance().getValue("ad_p_splash_insert");
    }

    public String getHome1AdId() {
        return AdConfigManager.getInstance().getValue("ad_p_home1");
    }

    public String getHome2AdId() {
        return AdConfigManager.getInstance().getValue("ad_p_home2");
    }

    public String getHome3AdId() {
        return AdConfigManager.getInstance().getValue("ad_p_home3");
    }

    public String getHome4AdId() {
        return AdConfigManager.getInstance().getValue("ad_p_home4");
    }

    public String getHome5AdId() {
        return AdConfigManager.getInstance().getValue("ad_p_home5");
    }

    public String getHome6AdId() {
        return AdConfigManager.getInstance().getValue("ad_p_home6");
    }

    public String getFeedInsertAdId() {
        return AdConfigManager.getInstance().getValue("ad_p_feed_insert");
    }

    public String getNewsInsertAdId() {
        return AdConfigManager.getInstance().getValue("ad_p_news_insert");
    }

    public String getResultInsertAdId() {
        return AdConfigManager.getInstance().getValue("ad_p_result_insert");
    }

    public String getDrawDialogAdId() {
        return AdConfigManager.getInstance().getValue("ad_draw_dialog_suggest");
    }

    public String getEvAdId() {
        return AdConfigManager.getInstance().getValue("ad_p_ev");
    }

    public String getEvGdtAdId() {
        return AdConfigManager.getInstance().getValue("ad_p_ev_gdt");
    }

    public String getEvKsAdId() {
        return AdConfigManager.getInstance().getValue("ad_p_ev_ks");
    }

    public String getBuAdId() {
        return AdConfigManager.getInstance().getValue("ad_p_bu");
    }

    public String getSplashAdId() {
        return AdConfigManager.getInstance().getValue("ad_p_splash");
    }

    public String getSplashNormalAdId() {
        return AdConfigManager.getInstance().getValue("ad_p_splash_normal");
    }

    public String getSplash2AdId() {
        return AdConfigManager.getInstance().getValue("ad_p_splash2");
    }

    public String getPowerNotifyAdId() {
        return AdConfigManager.getInstance().getValue("ad_p_power_notify");
    }

    public String getIuAdId() {
        return AdConfigManager.getInstance().getValue("ad_p_i_u");
    }

    public String getUnlockAdId() {
        return AdConfigManager.getInstance().getValue("ad_p_unlock");
    }

    public String getLockAdAdId() {
        return AdConfigManager.getInstance().getValue("ad_p_lock_ad");
    }

    public String getNotifyInsertAdId() {
        return AdConfigManager.getInstance().getValue("ad_p_notify_insert");
    }

    public String getDoneAdId() {
        return AdConfigManager.getInstance().getValue("ad_p_done_ad");
    }

    public String getIdleAdId() {
        return AdConfigManager.getInstance().getValue("ad_p_idle");
    }

    public String getExitAdId() {
        return AdConfigManager.getInstance().getValue("ad_p_exit");
    }

    public String getOuterInsertAdId() {
        return AdConfigManager.getInstance().getValue("ad_p_outer_insert");
    }

    public String getOuterInsertKAdId() {
        return AdConfigManager.getInstance().getValue("ad_p_outer_insert_k");
    }

    public String getOuterInsertGAdId() {
        return AdConfigManager.getInstance().getValue("ad_p_outer_insert_g");
    }

    public String getNs1AdId() {
        return AdConfigManager.getInstance().getValue("ad_p_n_s_1");
    }

    public String getNs2AdId() {
        return AdConfigManager.getInstance().getValue("ad_p_n_s_2");
    }

    public String getNsBAdId() {
        // This key lacks the p_ segment its neighbours use, so the config must define it under
        // exactly this name.
        return AdConfigManager.getInstance().getValue("ad_n_s_b");
    }

    public String getNs3AdId() {
        return AdConfigManager.getInstance().getValue("ad_p_n_s_3");
    }

    public String getNs4AdId() {
        return AdConfigManager.getInstance().getValue("ad_p_n_s_4");
    }

    public String getPhoneOverAdId() {
        return AdConfigManager.getInstance().getValue("ad_p_phone_over");
    }

    public String getWifiConnectAdId() {
        return AdConfigManager.getInstance().getValue("ad_p_wifi_connect");
    }

    public String getWifiAccelerateAdId() {
        return AdConfigManager.getInstance().getValue("ad_p_wifi_accelerate");
    }

    public String getDiskCleanerAdId() {
        return AdConfigManager.getInstance().getValue("ad_p_disk_cleaner");
    }

    public String getAntiVirusAdId() {
        return AdConfigManager.getInstance().getValue("ad_p_anti_virus");
    }

    public String getMemoryBoosterAdId() {
        return AdConfigManager.getInstance().getValue("ad_p_memory_booster");
    }

    public String getSplashInnerAdId() {
        return AdConfigManager.getInstance().getValue("ad_p_splash_inner");
    }

    public String getAutoBoosterAdId() {
        return AdConfigManager.getInstance().getValue("ad_p_auto_booster");
    }

    public String getRelateAdId() {
        // These keys start with c_ instead of ad_, but they are read the same way.
        return AdConfigManager.getInstance().getValue("c_h_relate");
    }

    public String getLSimilarAdId() {
        return AdConfigManager.getInstance().getValue("c_l_similar");
    }

    public String getFVideoAdId() {
        return AdConfigManager.getInstance().getValue("c_f_video");
    }

    public String getRVideoAdId() {
        return AdConfigManager.getInstance().getValue("ad_r_video");
    }

    public String getFullVideoAdId() {
        return AdConfigManager.getInstance().getValue("ad_full_video");
    }

    public String getAppOutAdId() {
        return AdConfigManager.getInstance().getValue("ad_p_app_out");
    }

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

    /**
     * Replaces all four references at once; passing null clears the matching one, and its getter
     * then returns null.
     */
    public static void setServices(ChannelProvider statsReporter,
            FeeProvider feeProvider, ServiceConfig serviceConfig,
            DeviceStats deviceStats) {
        SdkCore.deviceStats = deviceStats;
        SdkCore.statsReporter = statsReporter;
        SdkCore.feeProvider = feeProvider;
        SdkCore.serviceConfig = serviceConfig;
    }

    public static void setAnalyticsModule(AdListener adListener) {
        SdkCore.adListener = adListener;
    }

    public static void setDeviceListener(BaseChannel deviceListener) {
        SdkCore.deviceListener = deviceListener;
    }

    /**
     * Builds the sender on the first call and hands back that same object afterwards, typed as the
     * RequestSender interface.
     */
    public static RequestSender getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpSender();
        }
        return httpClient;
    }

    /**
     * Same lazy pattern as getHttpClient, typed as the EventLogger interface.
     */
    public static EventLogger getReporter() {
        if (reporter == null) {
            reporter = new EventLoggerImpl();
        }

        return reporter;
    }

    public static String getChannel() {
        // A non-empty cached value returns at once. If every source below comes up empty, the
        // cache stays empty and each later call repeats the whole lookup.
        if (!TextUtils.isEmpty(channel))
            return channel;

        // Manifest meta-data wins over every BuildConfig source. This call throws
        // NullPointerException if appContext was never set, because getMetaData catches only
        // NameNotFoundException.
        String qudao = getMetaData("QUDAO");
        if (!TextUtils.isEmpty(qudao)) {
            channel = qudao;
            return channel;
        }

        // Fall back to the "qudao" field of the known BuildConfig classes, then the app's own
        try {
            // Class.forName throws when the class is absent from the build, and getDeclaredField
            // throws when it has no such field. Either is caught, leaving the value empty so the
            // next candidate is tried.
            Class<?> clazz = Class.forName("com.oz.secure.BuildConfig");
            Field field = clazz.getDeclaredField("qudao");
            // field.get(null) reads a static field; a non-String value fails the cast and is
            // caught like the other errors.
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
                // The last candidate is the BuildConfig class under the app's own package name,
                // e.g. package a.b gives a.b.BuildConfig.
                Class<?> clazz = Class.forName(appContext.getPackageName() + ".BuildConfig");
                Field field = clazz.getDeclaredField("qudao");
                qudao = (String) field.get(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Whatever was found, possibly null, is cached; the check at the top still treats null or
        // empty as unset.
        channel = qudao;
        return channel;
    }

    public static boolean isWifiChannel() {
        String channel = getChannel();
        // A case-insensitive substring match, so a channel of "Home_WiFi_2" lowercases to
        // "home_wifi_2" and matches.
        return channel != null && channel.toLowerCase().contains("wifi");
    }

    public static boolean isMiChannel() {
        String channel = getChannel();
        // Any channel containing "mi" in any position matches, since only the substring is
        // checked.
        return channel != null && channel.toLowerCase().contains("mi");
    }

    public static boolean isPpsChannel() {
        String channel = getChannel();
        return channel != null && channel.toLowerCase().contains("pps");
    }

    public static boolean isDeviceSafe() {
        ContentResolver cv = SdkCore.getAppContext().getContentResolver();
        // The setting is read with a default of 0, so a missing entry counts as off; any positive
        // value makes the method return false at once.
        final int enableAdb = Settings.Secure.getInt(cv, Settings.Global.ADB_ENABLED, 0);
        if (enableAdb > 0) return false;

        // Throws NullPointerException if setDeviceListener was never called. Otherwise the result
        // is true when the listener reports enabled or the saved token level is 1 or 2.
        return SdkCore.getDeviceListener().isEnabled()
                || TokenManager.getInstance().getSavedLevel() == 1
                || TokenManager.getInstance().getSavedLevel() == 2;
    }

    public static boolean isPremium() {
        // isFeatureDisabled returns a constant false, so the result always comes from the channel
        // branch below.
        if (SdkCore.isFeatureDisabled())
            return true;

        // Only channels containing "pps" can give true, and then only for saved levels 0, -1 or 3.
        // For example, "pps_01" at level 3 gives true, while the same channel at level 1 gives
        // false.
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

    public static boolean isTestChannel() {
        String channel = getChannel();
        // Unlike the other checks this one is case-sensitive: "Test_01" matches, "test_01" does
        // not.
        return channel != null && channel.contains("Test");

    }

    public static boolean isFeatureDisabled() {
        return false;
    }

    /**
     * Returns a string from the application's manifest meta-data bundle with its first two
     * characters removed, so a stored "abXYZ" gives "XYZ". A missing bundle or key gives null, and
     * Bundle.getString also gives null when the stored value is not a string. A string shorter
     * than two characters makes substring throw StringIndexOutOfBoundsException.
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
            String string = appInfo.metaData.getString(key);
            if (string != null) {
                // the stored value carries a two-character prefix
                return string.substring(2);
            }
        }
        return null;
    }
}
