/*
 * Keeps the ad SDK's server configuration as one JSON document in memory, saves it to a file under
 * the app's files directory, and records refresh times in private shared preferences. The
 * constructor loads the file once. After that, updateAll replaces the whole document and
 * updateSlot merges a partial response; both save the file and write a timestamp that
 * isAllConfigExpired and isSlotExpired later compare with an expiry read from the config. The
 * typed getters read string values through fallback chains (ADN entry, then the slot's
 * sdk_configs, then global_config) and use the caller's default when a value is empty. Every
 * method that touches the document is synchronized on this instance, so a lookup cannot run in the
 * middle of a merge.
 */
package com.elravo.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.sdk.business.config.server.ServerConfig;
import com.elravo.sdk.business.engine.AdEngineBase;
import com.elravo.sdk.util.EngineUtil;
import com.elravo.sdk.util.FileUtils;
import com.elravo.sdk.util.LogUtil;
import com.elravo.sdk.util.ParseUtil;
import com.elravo.sdk.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigModel implements ServerConfig {
    private static final String logTag = "NoahConfigModel";

    @NonNull
    private final Context context;

    /**
     * The file and directory names combine into the path filesDir/noah_ads/noah_config. saveToFile
     * and loadFromFile each build this path separately, so both must be changed together.
     */
    private static final String configFileName = "noah_config";
    private static final String adsDirName = "noah_ads";
    /**
     * This preferences file holds refresh timestamps in epoch milliseconds:
     * all_configs_update_time for the whole document, and slot_ plus the slot key for each slot.
     */
    private static final String prefsName = "sp_noah_config";
    private static final String allConfigsUpdateTimeKey = "all_configs_update_time";
    private static final String slotPrefix = "slot_";

    /**
     * These are key names in the JSON document. global_config, slot_configs, adn_config and
     * context_data sit at the top level. Slot entries carry slot_key, mediations, ad_type, exp_ids
     * and sdk_configs, and adn_config entries carry adn_id and config.
     */
    public static final String globalConfig = "global_config";
    public static final String mediations = "mediations";
    public static final String category = "category";
    public static final String fetchPriceUrl = "fetch_price_url";
    public static final String biddingServerUrl = "bidding_server_url";
    public static final String adType = "ad_type";
    public static final String expIds = "exp_ids";
    public static final String configUrlBk = "config_url_bk";
    public static final String configUrl = "config_url";
    public static final String allConfigUrlBk = "all_config_url_bk";
    public static final String allConfigUrl = "all_config_url";
    public static final String expire = "expire";
    public static final String contextData = "context_data";
    public static final String adnConfig = "adn_config";
    public static final String slotConfigs = "slot_configs";
    public static final String slotKey = "slot_key";
    public static final String adnId = "adn_id";
    public static final String config = "config";
    public static final String sdkConfigs = "sdk_configs";

    /**
     * Stays null until a file is loaded or an update arrives, and every lookup returns null or its
     * default while it is null. Guarded by this instance's lock.
     */
    @Nullable
    private JSONObject configJson;

    /**
     * Consulted only by getAllConfigUrl, for a mock config URL.
     */
    @NonNull
    AdEngineBase engine;


    public ConfigModel(@NonNull final Context context, @NonNull final AdEngineBase engine) {
        this.context = context;
        this.engine = engine;
        // Loads synchronously on the constructing thread, so a config saved earlier is ready for
        // the first getter call.
        loadFromFile();
    }

    /**
     * Called from the synchronized update methods while they still hold the lock, so the file
     * receives the document as it stood after that update.
     */
    private synchronized void saveToFile() {
        if (configJson != null) {
            final String jsonString = configJson.toString();
            if (StringUtil.isNotEmpty(jsonString)) {
                final File configFile = new File(context.getFilesDir() + File.separator + adsDirName, configFileName);
                // Creates the noah_ads directory on the first save.
                if (!configFile.getParentFile().exists()) {
                    configFile.getParentFile().mkdirs();
                }
                if (!configFile.exists()) {
                    try {
                        configFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                FileUtils.writeString(configFile, jsonString, false);
            }
        }
    }

    /**
     * A missing file or content that does not parse leaves configJson null, so the model behaves
     * as if no config had ever been fetched.
     */
    private synchronized void loadFromFile() {
        final File configFile = new File(context.getFilesDir() + File.separator + adsDirName, configFileName);
        if (configFile.exists()) {
            final String jsonString = FileUtils.readString(configFile);
            if (StringUtil.isNotEmpty(jsonString)) {
                try {
                    configJson = new JSONObject(jsonString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The key is slot_ plus the slot key, for example slot_banner; isSlotExpired reads the same
     * key. apply updates the in-memory preferences at once and writes to disk in the background.
     */
    private synchronized void markSlotUpdated(@NonNull String slotKey) {
        final SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        final String key = slotPrefix + slotKey;
        editor.putLong(key, System.currentTimeMillis());
        editor.apply();
    }

    /**
     * isAllConfigExpired reads this timestamp. updateAll writes it after saveToFile.
     */
    private void markAllUpdated() {
        final SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(allConfigsUpdateTimeKey, System.currentTimeMillis());
        editor.apply();
    }

    @Override
    public final long getGlobalLong(@NonNull final String key) {
        // Unlike the other getters, this one takes no default: a missing or empty value yields
        // 3600000, which is also the fallback handed to ParseUtil.
        final long defaultValue = 3600000L;
        final String string = getGlobalValue(key);
        return (StringUtil.isNotEmpty(string) ? ParseUtil.parseLong(string, defaultValue) : defaultValue);
    }

    @Override
    public final int getGlobalInt(@NonNull final String key, final int defaultValue) {
        final String string = getGlobalValue(key);
        return (StringUtil.isNotEmpty(string) ? ParseUtil.parseInt(string, defaultValue) : defaultValue);
    }

    @NonNull
    @Override
    public final String getGlobalString(@NonNull final String key, @NonNull final String defaultValue) {
        final String string = getGlobalValue(key);
        return (StringUtil.isNotEmpty(string) ? string : defaultValue);
    }

    @Override
    public final long getAdnLong(@NonNull final String value, final int adnId, @NonNull final String key, final long defaultValue) {
        final String string = getAdnValue(value, adnId, key);
        return (StringUtil.isNotEmpty(string) ? ParseUtil.parseLong(string, defaultValue) : defaultValue);
    }

    @Override
    public final int getAdnInt(@NonNull final String value, final int adnId, @NonNull final String key, final int defaultValue) {
        final String string = getAdnValue(value, adnId, key);
        return (StringUtil.isNotEmpty(string) ? ParseUtil.parseInt(string, defaultValue) : defaultValue);
    }

    @Override
    public final int getIntWithFallback(@NonNull final String slotKey, @NonNull final String key, final int defaultValue) {
        final String string = getSlotOrGlobalValue(slotKey, key);
        return (StringUtil.isNotEmpty(string) ? ParseUtil.parseInt(string, defaultValue) : defaultValue);
    }

    @Override
    public final long getLongWithFallback(@NonNull final String slotKey, @NonNull final String key, final long defaultValue) {
        final String string = getSlotOrGlobalValue(slotKey, key);
        return (StringUtil.isNotEmpty(string) ? ParseUtil.parseLong(string, defaultValue) : defaultValue);
    }

    @Override
    @NonNull
    public final String getStringWithFallback(@NonNull String slotKey, @NonNull String key, @NonNull String defaultValue) {
        final String string = getSlotOrGlobalValue(slotKey,key);
        return (StringUtil.isNotEmpty(string) ? string : defaultValue);
    }

    @NonNull
    @Override
    public final String getAdnString(@NonNull String value, int adnId, @NonNull String key, @NonNull String defaultValue) {
        final String string = getAdnValue(value, adnId, key);
        return (StringUtil.isNotEmpty(string) ? string : defaultValue);
    }

    @Override
    public final long getSlotLong(@NonNull final String slotKey, @NonNull final String key, final long defaultValue) {
        final String string = getSlotValue(slotKey, key);
        return (StringUtil.isNotEmpty(string) ? ParseUtil.parseLong(string, defaultValue) : defaultValue);
    }

    @Override
    public final int getSlotInt(@NonNull final String slotKey, @NonNull final String key) {
        final String string = getSlotValue(slotKey, key);
        return (StringUtil.isNotEmpty(string) ? ParseUtil.parseInt(string, (int) (-1L)) : -1);
    }

    @Override
    public final double getSlotDouble(@NonNull final String slotKey, @NonNull final String key) {
        final String string = getSlotValue(slotKey, key);
        return (StringUtil.isNotEmpty(string) ? ParseUtil.parseDouble(string, (double) (-1L)) : -1);
    }

    @NonNull
    @Override
    public final String getSlotString(@NonNull final String slotKey, @NonNull final String key, @NonNull final String defaultValue) {
        final String string = getSlotValue(slotKey, key);
        // Only null falls back to the default. When the slot exists but lacks the key, optString
        // yields an empty string, and that empty string is returned instead of defaultValue.
        return (string != null ? string : defaultValue);
    }

    // ADN-specific value first, then the slot's sdk config, then the global config.
    @Nullable
    private String getAdnValue(@NonNull final String key, final int adnId, @NonNull final String key2) {
        // optString returns an empty string for a missing key, so an empty value and an absent one
        // both fall through to the slot and global lookups.
        final String string = findAdnConfigValue(key2, adnId);
        if (StringUtil.isNotEmpty(string)) {
            return string;
        }
        return getSlotOrGlobalValue(key, key2);
    }

    // Slot's sdk config first, then the global config.
    @Nullable
    private String getSlotOrGlobalValue(@NonNull final String key, @NonNull final String key2) {
        final String string = findSlotSdkValue(key, key2);
        if (StringUtil.isNotEmpty(string)) {
            return string;
        }
        final String string2 = getGlobalValue(key2);
        if (StringUtil.isNotEmpty(string2)) {
            return string2;
        }
        return null;
    }

    @Nullable
    private synchronized String findAdnConfigValue(@NonNull final String value, final int adnId) {
        if (configJson == null || StringUtil.isEmpty(value)) {
            return null;
        }
        final JSONArray optJSONArray = configJson.optJSONArray(adnConfig);
        if (optJSONArray == null || optJSONArray.length() <= 0) {
            return null;
        }
        for (int i = 0; i < optJSONArray.length(); ++i) {
            final JSONObject optJSONObject = optJSONArray.optJSONObject(i);
            // optInt reads a missing adn_id as 0, so an entry without one matches adnId 0. The
            // first matching entry decides: if it has no config object, the search stops with null
            // instead of trying later entries.
            if (optJSONObject != null && optJSONObject.optInt(ConfigModel.adnId) == adnId) {
                final JSONObject optJSONObject2 = optJSONObject.optJSONObject(config);
                if (optJSONObject2 == null) {
                    return null;
                }
                return optJSONObject2.optString(value);
            }
        }
        return null;
    }

    @Nullable
    private synchronized String findSlotSdkValue(@NonNull final String s, @NonNull final String value) {
        if (configJson == null || StringUtil.isEmpty(s)|| StringUtil.isEmpty(value)) {
            return null;
        }
        final JSONArray optJSONArray = configJson.optJSONArray(slotConfigs);
        if (optJSONArray == null || optJSONArray.length() <= 0) {
            return null;
        }
        for (int i = 0; i < optJSONArray.length(); ++i) {
            final JSONObject optJSONObject = optJSONArray.optJSONObject(i);
            // The first entry whose slot_key matches decides; a match without sdk_configs ends the
            // search with null.
            if (optJSONObject != null && s.equals(optJSONObject.optString(slotKey))) {
                final JSONObject optJSONObject2 = optJSONObject.optJSONObject(sdkConfigs);
                if (optJSONObject2 == null) {
                    return null;
                }
                return optJSONObject2.optString(value);
            }
        }
        return null;
    }

    @Nullable
    private synchronized String getGlobalValue(@NonNull final String value) {
        if (configJson == null || StringUtil.isEmpty(value)) {
            return null;
        }
        final JSONObject optJSONObject = configJson.optJSONObject(globalConfig);
        if (optJSONObject == null) {
            return null;
        }
        // Returns an empty string rather than null when global_config exists but lacks the key.
        return optJSONObject.optString(value);
    }

    @Nullable
    private synchronized String getSlotValue(@NonNull final String s, @NonNull final String value) {
        if (configJson == null || StringUtil.isEmpty(s)|| StringUtil.isEmpty(value)) {
            return null;
        }
        final JSONArray optJSONArray = configJson.optJSONArray(slotConfigs);
        if (optJSONArray == null || optJSONArray.length() <= 0) {
            return null;
        }
        for (int i = 0; i < optJSONArray.length(); ++i) {
            final JSONObject optJSONObject = optJSONArray.optJSONObject(i);
            if (optJSONObject != null && s.equals(optJSONObject.optString(slotKey))) {
                return optJSONObject.optString(value);
            }
        }
        return null;
    }

    @Override
    @NonNull
    public final synchronized String getContextData(@NonNull final String s, @NonNull final String s2) {
        if (configJson == null) {
            return s2;
        }
        final JSONObject optJSONObject = configJson.optJSONObject(contextData);
        if (optJSONObject == null) {
            return s2;
        }
        final String optString = optJSONObject.optString(s);
        return StringUtil.isEmpty(optString)? s2 : optString;
    }

    @Override
    public final synchronized void updateAll(@NonNull final JSONObject jsonObject) {
        Log.d(logTag, "update all configs.");
        configJson = jsonObject;
        saveToFile();
        markAllUpdated();
    }

    // Merges a slot response into the stored config; saves only when something changed.
    @Override
    public final synchronized void updateSlot(@NonNull final String slotKey, @NonNull final JSONObject config) {
        Log.d(logTag, "update configs by slot " + slotKey);
        // flag records whether anything changed. It starts true for the case where no document
        // exists yet and the response is taken whole.
        boolean flag = true;
        if (configJson == null) {
            configJson = config;
        } else {
            flag = false;
            try {
                // global_config, context_data and adn_config are replaced whole when present,
                // while slot_configs is merged entry by entry.
                final JSONObject optJSONObject = config.optJSONObject(globalConfig);
                if (optJSONObject != null) {
                    configJson.put(globalConfig, optJSONObject);
                    flag = true;
                }
                final JSONArray optJSONArray = config.optJSONArray(slotConfigs);
                if (optJSONArray != null) {
                    final JSONArray optJSONArray2 = configJson.optJSONArray(slotConfigs);
                    if (optJSONArray2 == null) {
                        configJson.put(slotConfigs, optJSONArray);
                        flag = true;
                    } else {
                        // Each incoming entry with a non-empty slot_key either replaces the stored
                        // entry with the same key in place or is appended. For example, stored [a,
                        // b] plus incoming [b', c] becomes [a, b', c]. Entries without a slot_key
                        // are dropped.
                        for (int i = 0; i < optJSONArray.length(); ++i) {
                            final JSONObject optJSONObject2 = optJSONArray.optJSONObject(i);
                            if (optJSONObject2 != null) {
                                final String optString = optJSONObject2.optString(ConfigModel.slotKey);
                                if (StringUtil.isNotEmpty(optString)) {
                                    boolean b = false;
                                    for (int j = 0; j < optJSONArray2.length(); ++j) {
                                        final JSONObject optJSONObject3 = optJSONArray2.optJSONObject(j);
                                        if (optJSONObject3 != null && optString.equals(optJSONObject3.optString(ConfigModel.slotKey))) {
                                            optJSONArray2.put(j, optJSONObject2);
                                            b = true;
                                            flag = true;
                                            break;
                                        }
                                    }
                                    if (!b) {
                                        optJSONArray2.put(optJSONObject2);
                                        flag = true;
                                    }
                                }
                            }
                        }
                    }
                }
                final JSONObject optJSONObject4 = config.optJSONObject(contextData);
                if (optJSONObject4 != null) {
                    configJson.put(contextData, optJSONObject4);
                    flag = true;
                }
                final JSONArray optJSONArray3 = config.optJSONArray(adnConfig);
                if (optJSONArray3 != null) {
                    configJson.put(adnConfig, optJSONArray3);
                    flag = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Only the timestamp for the given slotKey is written, even when the response carried
        // other slots, so isAllConfigExpired still measures from the last updateAll.
        if (flag) {
            saveToFile();
            markSlotUpdated(slotKey);
        }
    }

    @Nullable
    @Override
    public final synchronized JSONArray getMediations(@NonNull final String s) {
        if (configJson == null || StringUtil.isEmpty(s)) {
            return null;
        }
        final JSONArray optJSONArray = configJson.optJSONArray(slotConfigs);
        if (optJSONArray == null || optJSONArray.length() <= 0) {
            return null;
        }
        for (int i = 0; i < optJSONArray.length(); ++i) {
            final JSONObject optJSONObject = optJSONArray.optJSONObject(i);
            if (optJSONObject != null && s.equals(optJSONObject.optString(slotKey))) {
                return optJSONObject.optJSONArray(ConfigModel.mediations);
            }
        }
        return null;
    }

    @Override
    public final boolean isAllConfigExpired() {
        long expire = 3600000L;
        final String string = getGlobalValue(ConfigModel.expire);
        if (StringUtil.isNotEmpty(string)) {
            expire = ParseUtil.parseLong(string, expire);
        }
        if (expire <= 0L) {
            return false;
        }
        final SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        final long allConfigsUpdateTime = prefs.getLong(allConfigsUpdateTimeKey, -1L);
        if (allConfigsUpdateTime <= 0L) {
            return true;
        }
        final long current = System.currentTimeMillis();
        // The age must exceed expire. For example, with expire 600000, a timestamp 700000 ms old
        // gives true, and one exactly 600000 ms old gives false.
        return (current - allConfigsUpdateTime > expire);
    }

    @Override
    public final boolean isSlotExpired(@NonNull final String slotKey) {
        if (!isAllConfigExpired()) {
            return false;
        }
        final long defaultValue = 3600000L;
        long longWithFallback = getLongWithFallback(slotKey, ConfigModel.expire, defaultValue);
        if (longWithFallback <= 0L) {
            return false;
        }
        final SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        final long long1 = prefs.getLong(slotPrefix + slotKey, -1L);
        if (long1 <= 0L) {
            return true;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        return currentTimeMillis - long1 > (longWithFallback);
    }

    @Override
    public final synchronized boolean hasConfig() {
        return (configJson != null);
    }

    @Override
    public final boolean hasSlotKey(String slotKey) {
        // Relies on getSlotString returning the entry's own slot_key, which is non-empty only when
        // an entry matches. An empty argument makes getSlotValue return null, so the result is
        // false.
        return StringUtil.isNotEmpty(getSlotString(slotKey, ConfigModel.slotKey, ""));
    }

    @Override
    public final String getAllConfigUrl() {
        AdEngineBase adEngine = engine;
        String mockFetchConfigUrl = null;
        if (EngineUtil.isValid(adEngine)) {
            mockFetchConfigUrl = adEngine.getSdkConfig().getMockFetchConfigUrl();
        }
        if (StringUtil.isNotEmpty(mockFetchConfigUrl)){
            return mockFetchConfigUrl;
        }
        return getGlobalString(allConfigUrl,"");
    }

    @Override
    public final String getConfigUrl(boolean isBackup) {
        if (isBackup) {
            return getGlobalString(configUrlBk,"http://config-server.example/mediations");
        }
        return getGlobalString(configUrl,"http://config-server.example/mediations");
    }

    @Override
    public final int getStickyTop(String slotKey, int adnId) {
        String stickyTopStr = getSlotOrGlobalValue(slotKey, "sticky_top");
        if (!StringUtil.isNotEmpty(stickyTopStr)) {
            stickyTopStr = "";
        }

        try {
            return new JSONObject(stickyTopStr).optInt(String.valueOf(adnId), -1);
        } catch (JSONException e) {
            LogUtil.log(logTag, e.getMessage(), new String[0]);
            return -1;
        }
    }

    @Nullable
    @Override
    public final synchronized List<String> getSlotKeys() {
        if (configJson == null) {
            return null;
        }
        final JSONArray optJSONArray = configJson.optJSONArray(slotConfigs);
        if (optJSONArray == null || optJSONArray.length() <= 0) {
            return null;
        }
        final List<String> list = new ArrayList<String>();
        for (int i = 0; i < optJSONArray.length(); ++i) {
            list.add(optJSONArray.optJSONObject(i).optString(slotKey));
        }
        return list;
    }

    @Override
    public final String getExpIdsFor(@NonNull String slotKey) {
        return getSlotString(slotKey, this.expIds,"");
    }

    @Override
    public final String getFetchPriceUrl() {
        return getGlobalString(fetchPriceUrl,"http://bidding-server.example/sdkserver/price_request");
    }

    @Override
    public final String getBiddingServerUrl() {
        return getGlobalString(biddingServerUrl,"http://adn-server.example/adns/sdk/bidding_server/enquiry_price");
    }

    @Override
    public final synchronized int getCategory() {
        if (configJson == null) {
            return -1;
        }
        final JSONObject optJSONObject = configJson.optJSONObject(contextData);
        if (optJSONObject == null) {
            return -1;
        }
        return optJSONObject.optInt(category, -1);
    }

    @Override
    public final int getAdType(@NonNull final String slotKey) {
        final String string = getSlotValue(slotKey, this.adType);
        if (StringUtil.isNotEmpty(string)) {
            return ParseUtil.parseInt(string, -1);
        }
        return -1;
    }

    @Override
    public final int identity(int value) {
        return value;
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final int getMode() {
        return -1;
    }

    @Override
    @Deprecated
    public final boolean isLegacyEnabled() {
        return true;
    }

    @Override
    public final boolean isSupported() {
        return true;
    }

    @Override
    public final int getLevel() {
        return -1;
    }

    @Override
    public final boolean isDisabled() {
        return false;
    }
}
