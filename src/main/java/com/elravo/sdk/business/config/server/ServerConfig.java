/*
 * Declares the read and write surface of the server configuration store, with no logic of its own.
 * The fetch managers use it in a fixed pattern. hasConfig with isAllConfigExpired, or hasSlotKey
 * with isSlotExpired, decides whether to fetch; getAllConfigUrl or getConfigUrl supplies the
 * address; updateAll or updateSlot stores the parsed data object. The remaining getters read
 * values at global, slot or slot-plus-source-id level, most with a caller-given default. Two
 * nested holders group constant defaults and the key strings used for lookups.
 */
package com.elravo.sdk.business.config.server;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.sdk.constant.AdConstants;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务端配置接口，获取线上配置的各种属性
 */
public interface ServerConfig {

    /**
     * Member types of an interface are implicitly public and static, so these constants are
     * reachable as ServerConfig.Defaults without an implementation.
     */
    final class Defaults {
        public static final String VENDOR_NAME = "Examplecorp";
        /**
         * The three flag values are distinct, so a stored 0 can be told apart from both an
         * explicit enabled and an explicit disabled.
         */
        public static final int FLAG_NONE = 0;
        public static final int FLAG_ENABLED = 1;
        public static final int FLAG_DISABLED = 2;
        public static final int MAX_LOG_LENGTH = 50;
        public static final int LOG_BATCH_SIZE = 25;
        public static final int RETRY_INTERVAL = 3;
        public static final int MIN_RETRY_COUNT = 2;
        public static final int MAX_BATCH_SIZE = 10;
        public static final int MAX_CACHE_ITEMS = 16;
        /**
         * The _MS suffix marks milliseconds: 5000 is five seconds and 15000 is fifteen.
         */
        public static final int CONNECT_TIMEOUT_MS = 5000;
        public static final int READ_TIMEOUT_MS = 15000;
        public static final int MAX_SLOT_COUNT = 6;
        public static final int MAX_FILE_COUNT = 7;
        public static final int SAVE_INTERVAL_MIN = 15;
        public static final int SAVE_COUNT = 3;
        /**
         * Written as products so the units stay visible: 30 * 1000 is 30000 ms and 60 * 1000 is
         * 60000 ms.
         */
        public static final int UPLOAD_INTERVAL_MS = 30 * 1000;
        public static final int TASK_TIME_MS = 60 * 1000;
        public static final int SPLASH_TIMEOUT_MS = 4000;
    }

    /**
     * Key strings for values read through the getters below. Each constant name is KEY_ plus its
     * value in upper case, so a search for either form finds the other.
     */
    final class ConfigKeys {
        public static final String KEY_SLOT_URL = "slot_url";
        public static final String KEY_LOG_UPLOAD_SWITCH = "log_upload_switch";
        public static final String KEY_PRELOAD_NEAR_EXPIRE_TIME = "preload_near_expire_time";
        public static final String KEY_BIDDING_SERVER = "bidding_server";
        public static final String KEY_FET_TYPE = "fet_type";
        public static final String KEY_FLOOR_PRICE = "floor_price";
        public static final String KEY_HCSDK_VIDEO_PLAY_MUTELY = "hcsdk_video_play_mutely";
        public static final String KEY_FETCH_ADS_TIMEOUT_LAYER = "fetch_ads_timeout_layer";
        public static final String KEY_HCSDK_VIDEO_CLOSE_BUTTON_AFTER = "hcsdk_video_close_button_after";
        public static final String KEY_HCSDK_SPLASH_IMAGE_DISPLAY_TIME = "hcsdk_splash_image_display_time";
        public static final String KEY_HCSDK_SPLASH_VIDEO_DISPLAY_TIME = "hcsdk_splash_video_display_time";
        public static final String KEY_HCSDK_SPLASH_COMPANION_AD = "hcsdk_splash_companion_ad";
        public static final String KEY_HCSDK_SPLASH_RENDER_TYPE = "hcsdk_splash_render_type";
        public static final String KEY_HCSDK_SPLASH_FULL_STYLES = "hcsdk_splash_full_styles";
        public static final String KEY_HCSDK_WIFI_DOWNLOAD = "hcsdk_wifi_download";
        public static final String KEY_HCSDK_MOBILE_DOWNLOAD = "hcsdk_mobile_download";
        public static final String KEY_SELECT_READY_AD_OPEN = "select_ready_ad_open";
        /**
         * hc_bus, session, wa_bus and wa_perf each use the same nine suffixes: days, file_count,
         * del_file_count, upload_url, upload_max_length, save_interval, save_count,
         * upload_interval and task_time.
         */
        public static final String KEY_HC_BUS_DAYS = "hc_bus_days";
        public static final String KEY_HC_BUS_FILE_COUNT = "hc_bus_file_count";
        public static final String KEY_HC_BUS_DEL_FILE_COUNT = "hc_bus_del_file_count";
        public static final String KEY_HC_BUS_UPLOAD_URL = "hc_bus_upload_url";
        public static final String KEY_SESSION_DAYS = "session_days";
        public static final String KEY_SESSION_FILE_COUNT = "session_file_count";
        public static final String KEY_SESSION_DEL_FILE_COUNT = "session_del_file_count";
        public static final String KEY_SESSION_UPLOAD_URL = "session_upload_url";

        public static final String KEY_SESSION_UPLOAD_MAX_LENGTH = "session_upload_max_length";
        public static final String KEY_SESSION_SAVE_INTERVAL = "session_save_interval";
        public static final String KEY_SESSION_SAVE_COUNT = "session_save_count";
        public static final String KEY_SESSION_UPLOAD_INTERVAL = "session_upload_interval";
        public static final String KEY_SESSION_TASK_TIME = "session_task_time";

        public static final String KEY_WA_BUS_DAYS = "wa_bus_days";
        public static final String KEY_WA_BUS_FILE_COUNT = "wa_bus_file_count";
        public static final String KEY_WA_BUS_DEL_FILE_COUNT = "wa_bus_del_file_count";
        public static final String KEY_WA_BUS_UPLOAD_URL = "wa_bus_upload_url";

        public static final String KEY_WA_BUS_UPLOAD_MAX_LENGTH = "wa_bus_upload_max_length";
        public static final String KEY_WA_BUS_SAVE_INTERVAL = "wa_bus_save_interval";
        public static final String KEY_WA_BUS_SAVE_COUNT = "wa_bus_save_count";
        public static final String KEY_WA_BUS_UPLOAD_INTERVAL = "wa_bus_upload_interval";
        public static final String KEY_WA_BUS_TASK_TIME = "wa_bus_task_time";

        public static final String KEY_WA_PERF_DAYS = "wa_perf_days";
        public static final String KEY_WA_PERF_FILE_COUNT = "wa_perf_file_count";
        public static final String KEY_WA_PERF_DEL_FILE_COUNT = "wa_perf_del_file_count";
        public static final String KEY_WA_PERF_UPLOAD_URL = "wa_perf_upload_url";

        public static final String KEY_WA_PERF_UPLOAD_MAX_LENGTH = "wa_perf_upload_max_length";
        public static final String KEY_WA_PERF_SAVE_INTERVAL = "wa_perf_save_interval";
        public static final String KEY_WA_PERF_SAVE_COUNT = "wa_perf_save_count";
        public static final String KEY_WA_PERF_UPLOAD_INTERVAL = "wa_perf_upload_interval";
        public static final String KEY_WA_PERF_TASK_TIME = "wa_perf_task_time";

        public static final String KEY_HC_BUS_UPLOAD_MAX_LENGTH = "hc_bus_upload_max_length";
        public static final String KEY_HC_BUS_SAVE_INTERVAL = "hc_bus_save_interval";
        public static final String KEY_HC_BUS_SAVE_COUNT = "hc_bus_save_count";
        public static final String KEY_HC_BUS_UPLOAD_INTERVAL = "hc_bus_upload_interval";
        public static final String KEY_HC_BUS_TASK_TIME = "hc_bus_task_time";

        public static final String KEY_HC_LOG_UPLOAD_SWITCH = "hc_log_upload_switch";

        public static final String KEY_HC_PRICE_RATE = "hc_price_rate";
        public static final String KEY_CACH_NUM = "cach_num";

        public static final String KEY_COUNTRY = "country";
        public static final String KEY_PROVINCE = "province";
        public static final String KEY_CITY = "city";
        public static final String KEY_CLIENT_IP = "client_ip";

        public static final String KEY_ADMOB_WEBVIEW_CHECK = "admob_webview_check";
        public static final String KEY_ADMOB = "admob";
        public static final String KEY_ADMOB_CCE_POI = "admob_cce_poi";

        public static final String KEY_BID_FB_APPID = "bid_fb_appid";

        /**
         * Sixteen cache_dur_ keys, each ending in a source name; renaming one changes which config
         * entry is read.
         */
        public static final String KEY_CACHE_DUR_UNION = "cache_dur_union";
        public static final String KEY_CACHE_DUR_ADMOB = "cache_dur_admob";
        public static final String KEY_CACHE_DUR_FB = "cache_dur_fb";
        public static final String KEY_CACHE_DUR_VUNGLE = "cache_dur_vungle";
        public static final String KEY_CACHE_DUR_STARAPP = "cache_dur_starapp";
        public static final String KEY_CACHE_DUR_IRONSOURCE = "cache_dur_ironsource";
        public static final String KEY_CACHE_DUR_ADCOLONY = "cache_dur_adcolony";
        public static final String KEY_CACHE_DUR_APPLOVIN = "cache_dur_applovin";
        public static final String KEY_CACHE_DUR_TAPJOY = "cache_dur_tapjoy";
        public static final String KEY_CACHE_DUR_UNION_HIGH = "cache_dur_union_high";
        public static final String KEY_CACHE_DUR_UNITY = "cache_dur_unity";
        public static final String KEY_CACHE_DUR_PANGOLIN = "cache_dur_pangolin";
        public static final String KEY_CACHE_DUR_TENCENT = "cache_dur_tencent";
        public static final String KEY_CACHE_DUR_PX = "cache_dur_px";
        public static final String KEY_CACHE_DUR_HUICHUAN = "cache_dur_huichuan";
        public static final String KEY_CACHE_DUR_HONGSHUN = "cache_dur_hongshun";

        public static final String KEY_SCALE_TYPE = "scale_type";
        public static final String KEY_PLAYER_TYPE = "player_type";
        public static final String KEY_VALID_TIME_VIDEO = "valid_time_video";
        public static final String KEY_CACHE_TIME_VIDEO = "cache_time_video";
        public static final String KEY_NET_DOWNLOAD_VIDEO = "net_download_video";
        public static final String KEY_MAX_TRY_VIDEO = "max_try_video";

        public static final String KEY_VI_DW_INTER = "vi_dw_inter";
        public static final String KEY_AD_PLAY_PER = "ad_play_per";
        public static final String KEY_VIDEO_MAX_CACHE = "video_max_cache";
        public static final String KEY_VI_RATE_FA = "vi_rate_fa";

        public static final String KEY_VD_RTOT = "vd_rtot";
        public static final String KEY_MX_WRAPPER = "mx_wrapper";
        public static final String KEY_OM_KEY = "om_key";
        public static final String KEY_UPGRADE_URL = "upgrade_url";
        public static final String KEY_OM_JS_CYCLE = "om_js_cycle";
        public static final String KEY_CHARGE_LOG_URL = "charge_log_url";
        public static final String KEY_DL_PIC_TYPE = "dl_pic_type";
        public static final String KEY_STICKY_TOP = "sticky_top";

        public static final String KEY_PRICE_TIME_OUT = "price_time_out";

        public static final String KEY_TIME_OUT = "time_out";
        public static final String KEY_ADN_LNR_NUM = "adn_lnr_num";
        public static final String KEY_ADN_LNR_TMT = "adn_lnr_tmt";
        public static final String KEY_FETCH_AD_TIMEOUT = "fetch_ad_timeout";

        public static final String KEY_CTA_TEXT = "cta_text";

        public static final String KEY_TRC_ITV = "trc_itv";
        public static final String KEY_LOCAL_CACHE = "local_cache";
    }

    int getStickyTop(String slotKey, int defaultValue);

    @Nullable
    JSONArray getMediations(@NonNull String slotKey);

    boolean isLegacyEnabled();

    boolean isSupported();

    /**
     * 此 Slot 的配置是否过期
     */
    boolean isSlotExpired(@NonNull String slotKey);

    /**
     * 是否已经拉取过配置
     */
    boolean hasConfig();

    /**
     * 全量配置是否过期
     */
    boolean isAllConfigExpired();

    /**
     * Called with the parsed data object of a slot response, or with a drive policy's config,
     * keyed by the slot key.
     */
    void updateSlot(@NonNull String slotKey, @NonNull JSONObject slotConfig);

    /**
     * Receives the data object of a successful full fetch.
     */
    void updateAll(@NonNull JSONObject configData);

    @NonNull
    String getSlotString(@NonNull String slotKey, @NonNull String key, @NonNull String defaultValue);

    double getSlotDouble(@NonNull String slotKey, @NonNull String key);

    int getSlotInt(@NonNull String slotKey, @NonNull String key);

    /**
     * An empty result makes FetchAllConfigManager skip the fetch entirely.
     */
    String getAllConfigUrl();

    String getFetchPriceUrl();

    /**
     * false asks for the primary URL and true for the backup; the slot manager moves to the backup
     * after a primary failure.
     */
    String getConfigUrl(boolean useBackupUrl);

    boolean isEnabled();

    boolean isDisabled();

    int getMode();

    int getCategory();

    int getLevel();

    long getSlotLong(@NonNull String slotKey, @NonNull String key, long defaultValue);

    /**
     * 获取当前slotKeys.
     */
    @Nullable
    List<String> getSlotKeys();

    /**
     * 根据slotKey判断是否已拉取
     */
    boolean hasSlotKey(String slotKey);

    String getContextData(@NonNull String slotKey, @NonNull String key);

    String getExpIdsFor(@NonNull String slotKey);

    String getBiddingServerUrl();

    @AdConstants.AdType2
    int getAdType(@NonNull String slotKey);
    
    //AdnID为参数的
    int getAdnInt(@NonNull String slotKey, int adnId, @NonNull String key, int defaultValue);

    @NonNull
    String getAdnString(@NonNull String slotKey, int adnId, @NonNull String key, @NonNull String defaultValue);

    long getAdnLong(@NonNull String slotKey, int adnId, @NonNull String key, long defaultValue);

    int getIntWithFallback(@NonNull String slotKey, @NonNull String adnIdKey, int ultimateValue);

    @NonNull
    String getStringWithFallback(@NonNull String slotKey, @NonNull String adnIdKey, @NonNull String ultimateValue);

    int identity(int priority);

    long getLongWithFallback(@NonNull String slotKey, @NonNull String adnIdKey, long adnIdDefValue);

    int getGlobalInt(@NonNull String key, int defaultValue); // 读取全局 int 类型 key 值的 value

    /**
     * Unlike the int and string versions it takes no default, so what a missing key returns is
     * left to the implementation.
     */
    long getGlobalLong(@NonNull String key); // 读取全局 long 类型 key 值的 value

    @NonNull
    String getGlobalString(@NonNull String key, @NonNull String defaultValue); // 读取全局 string 类型 key 值的 value

}
