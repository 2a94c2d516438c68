/*
 * Supplies the common request parameters, which are device, app, SDK and location values keyed by
 * ParamKeys names. The constructor fills an in-memory map once from device utilities, Build fields
 * and the engine's SDK config. getParam resolves a key from that map, then from the
 * SharedPreferences file named at construction, and finally from values computed on each call. A
 * non-empty preference value is copied into the map, so later reads of that key stop at memory.
 * All methods lock the same instance, so this chain runs as one step against other callers.
 */
package com.elravo.sdk.business.config.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.sdk.business.engine.AdEngineBase;
import com.elravo.sdk.common.net.util.UserAgentUtil;
import com.elravo.sdk.util.AppUtil;
import com.elravo.sdk.util.DeviceUtil;
import com.elravo.sdk.util.MemoryUtil;
import com.elravo.sdk.util.NetworkUtil;
import com.elravo.sdk.util.StringUtil;
import com.elravo.sdk.util.TimeZoneUtil;
import com.ut.device.UTDevice;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 本地公共参数。如设备信息、时间等
 */
public final class CommonParams {


    /**
     * Opened in the constructor with MODE_PRIVATE, and read by getPrefParam for keys the map lacks
     * or holds empty.
     */
    @Nullable
    private SharedPreferences prefs;

    /**
     * One editor is kept for the instance's life; savePref stages values on it and commitPrefs
     * writes them.
     */
    @Nullable
    private SharedPreferences.Editor prefsEditor;

    /**
     * This is the first lookup tier; getParam treats a key mapped to null or to an empty string as
     * missing.
     */
    @NonNull
    private Map<String, String> paramMap;

    /**
     * Provides the app key, OAID and utdid at construction, and the ip and location values at
     * lookup time.
     */
    @NonNull
    private AdEngineBase adEngine;

    @NonNull
    private Context context;

    /**
     * These are the keys returned by getAllParams. net, ip, country, province and city start with
     * no entry in the map, so they resolve through preferences or getDefaultParam. ua, screen
     * size, time zone, trc_enable and ortb_net are left out here and are reachable only through
     * getParam.
     */
    @NonNull
    private static final String[] PARAM_KEYS = {
            ParamKeys.KEY_PLATFORM, ParamKeys.KEY_BRAND, ParamKeys.KEY_MODEL, ParamKeys.KEY_ROM,
            ParamKeys.KEY_IMEI, ParamKeys.KEY_ISP, ParamKeys.KEY_MEM, ParamKeys.KEY_RESOLUTION,
            ParamKeys.KEY_CPU, ParamKeys.KEY_MCC_MNC, ParamKeys.KEY_MAC, ParamKeys.KEY_LANGUAGE,
            ParamKeys.KEY_NET, ParamKeys.KEY_GAID, ParamKeys.KEY_API_LEVEL, ParamKeys.KEY_ANDROID_ID,
            ParamKeys.KEY_PKG_NAME, ParamKeys.KEY_PKG_VN, ParamKeys.KEY_PKG_VC, ParamKeys.KEY_SDK_VN,
            ParamKeys.KEY_SDK_VC, ParamKeys.KEY_UTDID, ParamKeys.KEY_ALI_UTDID, ParamKeys.KEY_IP, ParamKeys.KEY_COUNTRY,
            ParamKeys.KEY_PROVINCE, ParamKeys.KEY_CITY, ParamKeys.KEY_APP_KEY, ParamKeys.KEY_OAID, ParamKeys.KEY_ORI_UTDID,
            ParamKeys.KEY_ISUNAME
    };

    /**
     * adEngine and context must be assigned before initParams runs, because it reads both.
     */
    public CommonParams(@NonNull AdEngineBase adEngine, @NonNull Context context, @NonNull String prefName) {
        this.adEngine = adEngine;
        this.context = context;
        //设置SharedPreference
        prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        Log.d("init", "Noah getsped " + prefs);

        prefsEditor = prefs.edit();
        Log.d("init", "Noah edit");
        // The snapshot is taken once, so values such as the language keep their construction-time
        // value in the map.
        initParams();
        Log.d("init", "Noah comparams");
    }

    /**
     * 初始化公共参数Map
     */
    private synchronized void initParams() {
        // A fresh map replaces any earlier one, which drops values copied in from preferences.
        paramMap = new HashMap<String, String>();
        paramMap.put(ParamKeys.KEY_PLATFORM, "android");                            //操作系统
        paramMap.put(ParamKeys.KEY_BRAND, Build.BRAND);                                        //设备制造商
        paramMap.put(ParamKeys.KEY_MODEL, Build.MODEL);                                        //设备型号
        paramMap.put(ParamKeys.KEY_ISP, DeviceUtil.getIsp(context));                        //运营商
        paramMap.put(ParamKeys.KEY_IMEI, DeviceUtil.getImei(context));                                                //IMEI号
        paramMap.put(ParamKeys.KEY_ROM, Build.VERSION.RELEASE);                                    //系统版本
        paramMap.put(ParamKeys.KEY_MEM, String.valueOf(MemoryUtil.getMemorySize()));                        //操作系统运行内存
        paramMap.put(ParamKeys.KEY_RESOLUTION, DeviceUtil.getResolution(context));                        //设备分辨率
        paramMap.put(ParamKeys.KEY_CPU, Build.CPU_ABI);
        paramMap.put(ParamKeys.KEY_MCC_MNC, DeviceUtil.getMccMnc(context));
        paramMap.put(ParamKeys.KEY_MAC, DeviceUtil.getMac());                                                    //MAC地址
        paramMap.put(ParamKeys.KEY_LANGUAGE, Locale.getDefault().getLanguage());        //系统语言
        paramMap.put(ParamKeys.KEY_GAID, DeviceUtil.getGaid());                                                //google广告 ID
        paramMap.put(ParamKeys.KEY_TRC_ENABLE, String.valueOf(DeviceUtil.getTrcEnable()));                //标识用户是否选择“Opt in out of Ads Tracking”
        paramMap.put(ParamKeys.KEY_ANDROID_ID, DeviceUtil.getAndroidId(context));                            //Android ID
        paramMap.put(ParamKeys.KEY_PKG_NAME, context.getPackageName());                        //包名
        paramMap.put(ParamKeys.KEY_ISUNAME, AppUtil.getIsuName());                                        //应用UName
        paramMap.put(ParamKeys.KEY_PKG_VN, DeviceUtil.getPackageVersionName(context));                                        //应用版本名称
        paramMap.put(ParamKeys.KEY_PKG_VC, String.valueOf(DeviceUtil.getPackageVersionCode(context)));                //应用版本号
        paramMap.put(ParamKeys.KEY_SDK_VN, "1.7.16");                            // SDK版本名称
        paramMap.put(ParamKeys.KEY_SDK_VC, "23");                    // SDK版本号
        paramMap.put(ParamKeys.KEY_API_LEVEL, String.valueOf(DeviceUtil.getApiLevel()));            //API LEVEL
        paramMap.put(ParamKeys.KEY_UA, UserAgentUtil.getUserAgent());                          //UA
        paramMap.put(ParamKeys.KEY_SCR_WIDTH, String.valueOf(DeviceUtil.getScreenWidth(context)));    //屏幕宽度
        paramMap.put(ParamKeys.KEY_SCR_HEIGHT, String.valueOf(DeviceUtil.getScreenHeight(context)));    //屏幕高度
        paramMap.put(ParamKeys.KEY_GMT_TIMEZONE, TimeZoneUtil.getGmtTimeZone());                     //标准时区
        paramMap.put(ParamKeys.KEY_APP_KEY, adEngine.getSdkConfig().getAppKey());                 //应用 key
        paramMap.put(ParamKeys.KEY_OAID, adEngine.getSdkConfig().getOaid());                 //OAID
        // Stores the raw config utdid, which may be empty; the next two keys get the value
        // resolved with the library fallback.
        paramMap.put(ParamKeys.KEY_ORI_UTDID, adEngine.getSdkConfig().getUtdid());                 //utdid
        paramMap.put(ParamKeys.KEY_UTDID, getUtdid2());        //utdid
        paramMap.put(ParamKeys.KEY_ALI_UTDID, getUtdid2());
    }

    /**
     * Uses the SDK config utdid when it is non-empty, otherwise the id from UTDevice, and never
     * returns null.
     */
    @NonNull
    private String getUtdid2() {
        String utdid = adEngine.getSdkConfig().getUtdid();
        if (StringUtil.isEmpty(utdid)) {
            try {
                // Any Throwable from the library is swallowed, leaving the config value to be
                // normalised below.
                utdid = UTDevice.getUtdid(context);
            } catch (Throwable e) {
            }
        }
        // Keeps the @NonNull contract when both sources give nothing, for example when the config
        // returns null and UTDevice throws.
        if (utdid == null) {
            utdid = "";
        }
        return utdid;
    }

    /**
     * 获取所有公共参数的key-value
     */
    @NonNull
    public synchronized Map<String, String> getAllParams() {

        // Builds a new map on each call, so callers can change it without touching the cache;
        // getParam may copy preference values into memory as a side effect.
        Map<String, String> params = new HashMap<String, String>();
        for (String key : PARAM_KEYS) {
            params.put(key, getParam(key));
        }
        return params;
    }

    /**
     * 获取相应的公共参数值
     */
    @NonNull
    public synchronized String getParam(@NonNull String key) {

        // A null or empty cached value falls through here rather than being returned.
        String value = getMemoryParam(key);

        if (StringUtil.isNotEmpty(value)) {
            return value;
        } else {
            // getPrefParam yields an empty string when preferences are absent or lack the key.
            value = getPrefParam(key);
            if (StringUtil.isNotEmpty(value)) {
                // Caches the value, so a non-empty ip saved under "ip" is read from preferences
                // once and then served from the map.
                putParam(key, value);
                return value;
            } else {
                // Also covers keys whose initParams value came back empty; a blank gaid, for
                // instance, ends up as "" through the default branch.
                return getDefaultParam(key);
            }
        }
    }

    /**
     * 保存单个参数(key,value)的公共参数到Preference中
     */
    private synchronized void savePref(@NonNull String key, @NonNull String value) {
        // Does nothing when there is no editor; nothing reaches disk until commitPrefs runs.
        if (prefsEditor != null) {
            prefsEditor.putString(key, value);
        }
    }

    /**
     * 提交所有参数改变到Preference中
     */
    private synchronized void commitPrefs() {
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        if (prefsEditor != null) {
            prefsEditor.commit();
        }
    }

    //region 工具方法

    /**
     * 添加公共参数(key,value)到内存
     */
    private synchronized void putParam(@NonNull String key, @NonNull String value) {

        paramMap.put(key, value);
    }
    //endregion

    /**
     * 获取默认公共参数
     */
    @NonNull
    private synchronized String getDefaultParam(@NonNull String key) {

        String value;
        // Only these six keys have computed defaults, and they are recomputed on each call because
        // getParam does not store them.
        switch (key) {
            case ParamKeys.KEY_NET: {
                value = NetworkUtil.getNetworkType();
                break;
            }
            case ParamKeys.KEY_IP: {
                // Comes from the engine's global config, falling back to "" when the config lacks
                // the entry.
                value = adEngine.getConfig().getGlobalString("client_ip", "");
                break;
            }
            case ParamKeys.KEY_COUNTRY: {
                value = adEngine.getConfig().getGlobalString("country", "");
                break;
            }
            case ParamKeys.KEY_PROVINCE: {
                value = adEngine.getConfig().getGlobalString("province", "");
                break;
            }
            case ParamKeys.KEY_CITY: {
                value = adEngine.getConfig().getGlobalString("city", "");
                break;
            }
            case ParamKeys.KEY_ORTB_NET: {
                // The numeric OpenRTB network type, turned into a string.
                value = String.valueOf(NetworkUtil.getOrtbNetworkType());
                break;
            }
            // Any other key gets an empty string.
            default:
                value = "";
                break;
        }
        return value;
    }

    /**
     * 从内存中获取公共参数
     *
     * @return 若获取不到返回 <code>null</code>
     */
    @Nullable
    private synchronized String getMemoryParam(@NonNull String key) {

        // Returns null both for absent keys and for keys stored with a null value.
        return paramMap.get(key);
    }

    /**
     * 从Preference中获取公共参数
     *
     * @return 若获取不到返回空字符串
     */
    @Nullable
    private synchronized String getPrefParam(@NonNull String key) {

        if (prefs != null) {
            // The "" default makes a missing preference look the same as one saved as empty.
            String value = prefs.getString(key, "");
            return value;
        } else {
            return "";
        }
    }

    /**
     * 公共参数Key定义
     */
    public static final class ParamKeys {

        /**
         * These names serve both as keys of the in-memory map and as the SharedPreferences keys
         * read by getPrefParam.
         */
        public static final String KEY_PLATFORM = "platform";                    // 操作系统
        public static final String KEY_BRAND = "brand";                        // 设备制造商
        public static final String KEY_MODEL = "model";                        // 设备型号
        public static final String KEY_ROM = "rom";
        // 操作系统固件版本
        public static final String KEY_ISP = "isp";                            // 运营商
        public static final String KEY_IMEI = "imei";                            // IMEI号
        public static final String KEY_MEM = "mem";
        // 操作系统运行内存
        public static final String KEY_RESOLUTION = "resolution";                // 设备分辨率
        public static final String KEY_CPU = "cpu";                            // CPU 型号
        public static final String KEY_MCC_MNC = "mcc_mnc";        // 移动国家码(Mobile Country Code)与移动网络码(Mobile Net Code)
        public static final String KEY_MAC = "mac";                            // MAC地址
        public static final String KEY_NET = "net";
        // 网络状态
        public static final String KEY_LANGUAGE = "language";    // 设备语言
        public static final String KEY_GAID = "gaid";                        // Google 广告 ID
        public static final String KEY_TRC_ENABLE = "trc_enable";
        // 标识用户是否选择"Opt in out of Ads Tracking"
        public static final String KEY_ANDROID_ID = "android_id";    // Android ID
        public static final String KEY_API_LEVEL = "api_level";    // Android API Level
        public static final String KEY_SCR_WIDTH = "scr_width";    // 屏幕宽度
        public static final String KEY_SCR_HEIGHT = "scr_height";// 屏幕高度
        public static final String KEY_UA = "ua";    // User Agent
        /*
         * OpenRTB协议字段
         */
        public static final String KEY_ORTB_NET = "ortb_net";// 网络状态
        /*
         * 应用自身参数
         */
        public static final String KEY_PKG_NAME = "pkg_name";                // 包名
        public static final String KEY_PKG_VN = "pkg_vn";                    // 应用版本名称
        public static final String KEY_PKG_VC = "pkg_vc";                    // 应用版本号
        public static final String KEY_SDK_VN = "sdk_vn";                        // SDK版本名称
        public static final String KEY_SDK_VC = "sdk_vc";                        // SDK 版本号
        public static final String KEY_UTDID = "utdid";
        public static final String KEY_ALI_UTDID = "ali_utdid";
        /**
         * ip, country, province and city are filled from the global config entries client_ip,
         * country, province and city.
         */
        public static final String KEY_IP = "ip";
        public static final String KEY_COUNTRY = "country";
        public static final String KEY_PROVINCE = "province";
        public static final String KEY_CITY = "city";

        /**
         * 标准时区
         */
        public static final String KEY_GMT_TIMEZONE = "gmt_timezone";

        /**
         * Noah app key
         */
        public static final String KEY_APP_KEY = "app_key";

        /**
         * OAID
         */
        public static final String KEY_OAID = "oaid";

        /**
         * Noah utdid
         */
        public static final String KEY_ORI_UTDID = "ori_utdid";

        /**
         * ISUName
         */
        public static final String KEY_ISUNAME = "isuname";

    }
}
