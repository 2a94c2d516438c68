/*
 * Singleton that holds the ad configuration as several parallel views of one JSON string. The
 * string comes from the device listener at construction, or from a built-in default with every ad
 * switch "0"; the cloud response later replaces the current views. defaultConfig and
 * fallbackConfig keep the startup values, remoteConfig and rawConfig hold the latest values, and
 * configCache is filled from each in turn. fetchConfig starts the cloud load once and notifies
 * registered listeners of success or failure. The getters treat "1" as on, parse numbers with
 * fixed fallbacks, and for some video fields fall back to the startup value.
 */
package com.oz.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.oz.ad.cloud.CloudConfig;
import com.oz.sdk.SdkCore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AdConfigManager {

    /**
     * Built eagerly when the class loads, so the constructor reads SdkCore's device listener at
     * that moment.
     */
    private static AdConfigManager instance = new AdConfigManager();

    public static AdConfigManager getInstance() {
        return instance;
    }

    private boolean loadStarted = false;
    private JSONObject defaultConfig;


    /**
     * Concurrent map so getValue can read it without taking the manager's lock while the cloud
     * callback writes it.
     */
    private ConcurrentHashMap<String, String> configCache = new ConcurrentHashMap<>();

    private AdcResponse remoteConfig;
    /**
     * fallbackConfig keeps the startup bean for good, while remoteConfig is swapped for the cloud
     * bean.
     */
    private AdcResponse fallbackConfig;

    private JSONObject rawConfig;

    private AdConfigManager() {
        String ret = SdkCore.getDeviceListener().getAdConfig();

        if (TextUtils.isEmpty(ret)) {
            // Built-in default used when the device listener gives nothing: every ad switch is off
            // and only fun_auto_enable is on.
            ret = "{\"s_outer_ad_g\":\"0\",\"s_inner_ad_g\":\"0\",\"s_lock_ad_g\":\"0\",\"s_unlock_ad_g\":\"0\",\"s_Inter_ad_g\":\"0\",\"s_auto_inter_ad_g\":\"0\",\"s_auto_feed_ad_g\":\"0\",\"s_news_ad_g\":\"0\",\"s_ab_ad_guide\":\"0\",\"s_po_ad_guide\":\"0\",\"s_pn_ad_guide\":\"0\",\"s_in_un_ad_guide\":\"0\",\"s_result_ad_guide\":\"0\",\"s_wifi_ad_guide\":\"0\",\"fun_auto_enable\":\"1\"}";
        }

        try {
            // If the string does not parse, defaultConfig stays null.
            defaultConfig = new JSONObject(ret);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        remoteConfig = JSON.parseObject(ret, AdcResponse.class);
        // Both fields point at the same startup bean until a cloud response replaces remoteConfig.
        fallbackConfig = remoteConfig;
        // Seeds the cache so getValue has startup values before the cloud answers.
        AdConfigStore.fillCache(configCache, fallbackConfig);

        try {
            // A separate JSONObject from defaultConfig, because this one is replaced by the cloud
            // response and defaultConfig is not.
            rawConfig = new JSONObject(ret);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once per instance. configLoaded is set only when the cloud answers, so listeners added
     * before then wait for its notification.
     */
    public synchronized void fetchConfig(Context context) {
        if (loadStarted) {
            return;
        }
        // Never reset, so a failed load is not retried by a later call.
        loadStarted = true;

        CloudConfig.getInstance().start(context);
        CloudConfig.getInstance().addListener(new CloudConfig.ConfigListener() {

            @Override
            public void onConfigLoaded(String response) {
                try {
                    synchronized (AdConfigManager.this) {
                        // Set before the response is checked, so an empty reply still counts as
                        // loaded and later addListener calls fire at once.
                        configLoaded = true;
                    }

                    // On an empty reply an event is reported and the startup values stay in force;
                    // the finally block still sends onConfigLoaded.
                    if (TextUtils.isEmpty(response)) {
                        Log.e("AdConfigure", "onResponse: no value");
                        SdkCore.getReporter().reportEvent(SdkCore.getAppContext(), "cloud_n_s");

                        return;
                    }

                    // Replaced without the lock, so a getter running on another thread may see
                    // either the startup bean or the cloud bean.
                    remoteConfig = JSON.parseObject(response, AdcResponse.class);

                    AdConfigStore.fillCache(configCache, remoteConfig);

                    try {
                        // A response that does not parse here leaves the previous rawConfig in
                        // place.
                        rawConfig = new JSONObject(response);
                    } catch (Exception e) {
                    }

                    Log.d("AdConfigure", "onResponse: adcResponse: " + remoteConfig);
                } finally {
                    // Runs even if parsing throws, so listeners are told about the load before the
                    // exception propagates.
                    notifyConfigLoaded();
                }
            }

            @Override
            public void onConfigUnavailable() {
                Log.e("AdConfigure", "onError");

                // configLoaded stays false here, so listeners added after a failure get no
                // immediate callback.
                notifyConfigFailed();
            }
        });
    }

    public interface ConfigListener {
        void onConfigLoaded();

        void onConfigFailed();
    }

    private boolean configLoaded;
    /**
     * Created on first add; it and configLoaded are only touched while holding this manager's
     * lock.
     */
    private List<ConfigListener> listeners;

    public boolean addListener(ConfigListener listener) {
        if (listener == null) {
            return false;
        }

        // The flag is read and the listener added under one lock, so a load cannot slip in between
        // and skip this listener.
        boolean loaded = false;
        synchronized (this) {
            loaded = configLoaded;

            if (listeners == null) {
                listeners = new ArrayList<>();
            }
            listeners.add(listener);
        }

        if (loaded) {
            // Called outside the lock so the listener can call back into the manager; the listener
            // also stays registered for later notifications.
            listener.onConfigLoaded();
        }
        return true;
    }

    public boolean removeListener(ConfigListener listener) {
        if (listener == null) {
            return false;
        }

        synchronized (this) {
            if (listeners != null) {
                // Returns whether the listener was registered.
                return listeners.remove(listener);
            }
            return false;
        }
    }

    private void notifyConfigLoaded() {
        List<ConfigListener> clients;
        synchronized (this) {
            if (listeners == null) {
                return;
            }
            // Copying under the lock lets callbacks run unlocked and lets listeners add or remove
            // themselves during the loop.
            clients = new ArrayList<>(listeners);
        }

        for (ConfigListener listener : clients) {
            listener.onConfigLoaded();
        }
    }

    private void notifyConfigFailed() {
        List<ConfigListener> clients;
        synchronized (this) {
            if (listeners == null) {
                return;
            }
            // Same snapshot as for loads, so a failure callback can also change the listener list
            // safely.
            clients = new ArrayList<>(listeners);
        }

        for (ConfigListener listener : clients) {
            listener.onConfigFailed();
        }
    }

    /**
     * The cached value (startup config, then the cloud's), else the startup JSON's. Returns null
     * for a missing key.
     */
    public String getValue(String id) {
        String value = configCache.get(id);
        // A key missing from both sources returns null, because getString throws for a missing key
        // and getDefaultValue catches it.
        return value != null ? value : getDefaultValue(id);
    }

    public boolean isLockAdEnabled() {
        // Only the exact string "1" turns this on. Until the cloud answers, the startup bean
        // decides, and the built-in default gives false.
        return null != remoteConfig
                && TextUtils.equals(remoteConfig.getS_lock_ad_g(), "1");
    }

    public boolean isInterAdEnabled() {
        return null != remoteConfig
                && TextUtils.equals(remoteConfig.getS_Inter_ad_g(), "1");
    }

    public boolean isAutoInterAdEnabled() {
        return null != remoteConfig
                && TextUtils.equals(remoteConfig.getS_auto_inter_ad_g(), "1");
    }

    public boolean isAutoFeedAdEnabled() {
        return null != remoteConfig
                && TextUtils.equals(remoteConfig.getS_auto_feed_ad_g(), "1");
    }

    public boolean isInnerAdEnabled() {
        return null != remoteConfig
                && TextUtils.equals(remoteConfig.getS_inner_ad_g(), "1");
    }

    public boolean isTitleEnabled() {
        return null != remoteConfig
                && TextUtils.equals(remoteConfig.gets_o_title(), "1");
    }

    public String getLockTitle() {
        return null != remoteConfig ? remoteConfig.getAd_p_lock_title()
                : null;
    }

    public String getAiTt() {
        // Reverses the usual order: the startup value wins, and the cloud value is used only when
        // the startup value is empty.
        String tt = getDefaultAiTt();
        if (TextUtils.isEmpty(tt)) {
            tt = null != remoteConfig ? remoteConfig.getA_i_tt() : null;
        }
        return tt;
    }

    private String getDefaultAiTt() {
        return null != fallbackConfig ? fallbackConfig.getA_i_tt() : null;
    }

    public String getNewsType() {
        return null != remoteConfig ? remoteConfig.getNews_type() : null;
    }

    public int getMaxOiCount() {
        int count = 0;
        try {
            // A missing or non-numeric value makes parseInt throw, and the count stays 0.
            count = null != remoteConfig ? Integer.parseInt(remoteConfig
                    .getMax_oi_count()) : 0;
        } catch (Exception r) {
        }
        return count;
    }

    public int getMaxOiGCount() {
        int count = 0;
        try {
            count = null != remoteConfig ? Integer
                    .parseInt(remoteConfig.getMax_oi_g_count()) : 0;
        } catch (Exception r) {
        }
        return count;
    }

    public boolean isUnOiEnabled() {
        return null != remoteConfig
                && TextUtils.equals(remoteConfig.getEn_un_oi(), "1");
    }

    public boolean isEvOiEnabled() {
        return null != remoteConfig
                && TextUtils.equals(remoteConfig.getEn_ev_oi(), "1");
    }

    public boolean isAbOiEnabled() {
        return null != remoteConfig
                && TextUtils.equals(remoteConfig.getEn_ab_oi(), "1");
    }

    public boolean isFunAutoEnabled() {
        boolean configEnabled = null != remoteConfig
                && TextUtils.equals(remoteConfig.getFun_auto_enable(), "1");
        return configEnabled;
    }

    public boolean isFunAutoCancel() {
        boolean cancelable = null != remoteConfig
                && TextUtils.equals(remoteConfig.getFun_auto_cancel(), "1");
        return cancelable;
    }

    public String getDrawVideo() {
        // Cloud value first, then the startup value; an empty string counts as missing.
        String vedio = null != remoteConfig ? remoteConfig.getAd_draw_video()
                : null;
        if (!TextUtils.isEmpty(vedio)) {
            return vedio;
        }
        return getDefaultDrawVideo();
    }

    public String getDefaultDrawVideo() {
        return null != fallbackConfig ? fallbackConfig.getAd_draw_video()
                : null;
    }

    public String getDefaultFullVideo() {
        return null != fallbackConfig ? fallbackConfig.getAd_full_video()
                : null;
    }

    public String getRVideo() {
        String vedio = null != remoteConfig ? remoteConfig.getAd_r_video()
                : null;
        // Falls back to the startup ad_full_video value, not to a startup r-video value.
        if (!TextUtils.isEmpty(vedio)) {
            return vedio;
        }
        return getDefaultFullVideo();
    }

    public String getFlowVideo() {
        String vedio = null != remoteConfig ? remoteConfig.getV_flow() : null;
        if (!TextUtils.isEmpty(vedio)) {
            return vedio;
        }
        return getDefaultFlowVideo();
    }

    private String getDefaultFlowVideo() {
        return null != fallbackConfig ? fallbackConfig.getV_flow() : null;
    }

    public int getTotalEvCount() {
        // With nothing configured this is 16 + 15 + 0 = 31.
        return getTtEvCount() + getGdtEvCount() + getKsEvCount();
    }

    public int getTtEvCount() {
        // Default of 16 is kept when the field is missing, empty or not a number.
        int count = 16;
        try {
            if (null != remoteConfig
                    && !TextUtils.isEmpty(remoteConfig.getTt_ev_count())) {
                count = Integer.parseInt(remoteConfig.getTt_ev_count());
            }
        } catch (Exception r) {
        }
        return count;
    }

    public int getGdtEvCount() {
        int count = 15;
        try {
            if (null != remoteConfig
                    && !TextUtils.isEmpty(remoteConfig.getGdt_ev_count())) {
                count = Integer.parseInt(remoteConfig.getGdt_ev_count());
            }
        } catch (Exception r) {
        }
        return count;
    }

    public int getKsEvCount() {
        int count = 0;
        try {
            if (null != remoteConfig
                    && !TextUtils.isEmpty(remoteConfig.getKs_ev_count())) {
                count = Integer.parseInt(remoteConfig.getKs_ev_count());
            }
        } catch (Exception r) {
        }
        return count;
    }

    public int getUnCount() {
        int count = 0;
        try {
            if (null != remoteConfig
                    && !TextUtils.isEmpty(remoteConfig.getUn_count())) {
                count = Integer.parseInt(remoteConfig.getUn_count());
            }
        } catch (Exception r) {
        }
        return count;
    }

    public long getUnTime() {
        // -1 marks a value that is unset or does not parse; parse failures are printed.
        long untime = -1;
        try {
            if (null != remoteConfig
                    && !TextUtils.isEmpty(remoteConfig.getUn_t())) {
                untime = Long.parseLong(remoteConfig.getUn_t());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return untime;
    }

    public int getSiCount() {
        int count = 0;
        try {
            if (null != remoteConfig
                    && !TextUtils.isEmpty(remoteConfig.getS_i_count())) {
                count = Integer.parseInt(remoteConfig.getS_i_count());
            }
        } catch (Exception r) {
        }
        return count;
    }

    public boolean isSiEnabled() {
        return null != remoteConfig
                && TextUtils.equals(remoteConfig.getS_i_e_d_l(), "1");
    }

    public long getSiTime() {
        long untime = -1;
        try {
            if (null != remoteConfig
                    && !TextUtils.isEmpty(remoteConfig.getS_i_t())) {
                untime = Long.valueOf(remoteConfig.getS_i_t());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return untime;
    }

    public boolean isBdLockEnabled() {
        return null != remoteConfig
                && TextUtils.equals(remoteConfig.getS_bd_lock(), "1");
    }

    public boolean isShowReward() {
        return null != remoteConfig
                && !TextUtils.equals(remoteConfig.getShow_reward(), "0");
    }

    public long getAoInterval() {
        long v = -1;
        try {
            if (null != remoteConfig
                    && !TextUtils.isEmpty(remoteConfig.getA_o_i())) {
                v = Long.parseLong(remoteConfig.getA_o_i());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    public int getAoCount() {
        int count = 0;
        try {
            if (null != remoteConfig
                    && !TextUtils.isEmpty(remoteConfig.getA_o_c())) {
                count = Integer.parseInt(remoteConfig.getA_o_c());
            }
        } catch (Exception r) {
        }
        return count;
    }

    public int getNs1Width() {
        int count = 0;
        try {
            if (null != remoteConfig
                    && !TextUtils.isEmpty(remoteConfig.getNs1_w())) {
                count = Integer.parseInt(remoteConfig.getNs1_w());
            }
        } catch (Exception r) {
        }
        return count;
    }

    public int getNs1Height() {
        int count = 0;
        try {
            if (null != remoteConfig
                    && !TextUtils.isEmpty(remoteConfig.getNs1_h())) {
                count = Integer.parseInt(remoteConfig.getNs1_h());
            }
        } catch (Exception r) {
        }
        return count;
    }

    /**
     * Reads the latest raw JSON: "1" gives true, an empty or missing key gives defaultValue, and
     * any other value such as "0" gives false.
     */
    public boolean getBooleanConfig(String key, boolean defaultValue) {
        String value = getRawValue(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return TextUtils.equals(value, "1");
    }

    public String[] getStringArrayConfig(String key, String[] defaultValue) {
        String value = getRawValue(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        // "a#b#c" gives {"a", "b", "c"}.
        return value.split("#");
    }

    private String getRawValue(String key) {
        String value = null;
        if (null != rawConfig) {
            try {
                // getString throws for a missing key, and the catch turns that into null.
                value = rawConfig.getString(key);
            } catch (Exception e) {
            }
        }
        return value;
    }

    private String getDefaultValue(String id) {
        try {
            // Reads only the startup JSON, never the cloud response.
            return defaultConfig.getString(id);
        } catch (JSONException e) {
        }
        return null;
    }
}
