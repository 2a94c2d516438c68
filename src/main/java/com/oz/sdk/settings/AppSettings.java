package com.oz.sdk.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oz.ad.cloud.CloudConfig;
import com.oz.sdk.SdkCore;

/**
 * App-wide settings kept in the "app_settings" preferences of SdkCore's context. Feature bits are
 * all on until cleared. The switches that the app's server hands out ("locker", "launcherDisable",
 * "withdraw_user") come in the "settings" object of its config answer.
 */
public class AppSettings implements CloudConfig.ConfigListener {

    private static final AppSettings instance = new AppSettings();

    public static AppSettings getInstance() {
        return instance;
    }

    /**
     * Opened on every call; SdkCore's app context must be set before any setting is read or
     * written.
     */
    private SharedPreferences prefs() {
        return SdkCore.getAppContext().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return getStringOr(key, null);
    }

    public String getStringOr(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public void saveString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public long getLong(String key) {
        return getLongOr(key, 0L);
    }

    public long getLongOr(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    public void saveLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public void saveInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBooleanOr(key, false);
    }

    public boolean getBooleanOr(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public void saveBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public boolean hasFeature(int feature) {
        // A missing "features" key reads as ~0 (all bits set), so every feature is on until
        // cleared; with several bits, all must be set.
        return (prefs().getInt("features", ~0) & feature) == feature;
    }

    public void clearFeature(int feature) {
        // Clears only the given bits: stored 0b111 with feature 0b010 leaves 0b101.
        saveInt("features", prefs().getInt("features", ~0) & ~feature);
    }

    @Override
    public void onConfigLoaded(String response) {
        // An empty response changes nothing; a non-empty one must be a JSON object.
        JSONObject settings = TextUtils.isEmpty(response) ? null : JSON.parseObject(response).getJSONObject("settings");
        if (settings != null) {
            for (String key : settings.keySet()) {
                // Every key in "settings" is kept as a boolean; keys absent from a later answer
                // keep their old value.
                saveBoolean(key, settings.getBooleanValue(key));
            }
        }
    }

    @Override
    public void onConfigUnavailable() {
    }

    public void setInterval(long interval) {
        saveLong("interval", interval);
    }

    public void setAdBlockEnabled(boolean enabled) {
        saveBoolean("ad_block", enabled);
    }

    public boolean isAntiAdActive() {
        // Reads the key setAdBlockEnabled writes; false until it is set.
        return getBoolean("ad_block");
    }

    /**
     * When the package was first installed, in ms; 0 if the package manager does not know it.
     */
    public long getFirstInstallTime() {
        Context context = SdkCore.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }

    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    public int getScreenHeight() {
        return metrics().heightPixels;
    }

    public int getScreenWidthDp() {
        // Truncated, not rounded: 1080 px at density 2.75 gives 392 dp.
        return (int) (metrics().widthPixels / metrics().density);
    }

    public int getScreenHeightDp() {
        return (int) (metrics().heightPixels / metrics().density);
    }

    private DisplayMetrics metrics() {
        return SdkCore.getAppContext().getResources().getDisplayMetrics();
    }
}
