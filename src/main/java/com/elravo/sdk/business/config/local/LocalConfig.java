/*
 * Holds the SDK's fixed settings: endpoints for event, charge and request logs, mediation, bidding
 * and upgrade, plus environment switches and version and logging values. The static final strings
 * and booleans are constant expressions, so a change reaches other classes only when they are
 * rebuilt. The non-final fields can be reassigned at runtime by any caller. ANDROID_API_LEVEL is
 * read from Build when the class loads.
 */
package com.elravo.sdk.business.config.local;

import android.os.Build;

/**
 * Noah-SDK 内部管理参数。一般只用于 SDK 内部使用。
 */
public final class LocalConfig {

    //------------------日志-----------------
    /**
     * 日志跟踪 URL
     */
    public static final String LOG_URL = "http://collect.example/collect";
    /**
     * 计费日志跟踪 URL
     */
    public static final String CHARGE_LOG_URL = "http://chargelog.example/logserver/chargelog";

    /**
     * 请求对方信息日志跟踪URL
     */
    public static final String AD_REQUEST_URL = "http://adrequest.example/adsserver/noah_sdk_ad_request";




    //---------------预发布环境常量----------------
    /**
     * 发布时 true，测试时 false
     */
    public static final boolean IS_RELEASE = true;

    /**
     * 默认host替换地址
     */
    public static final String DEFAULT_HOST = "";

    /**
     * 默认path替换地址
     */
    public static final String DEFAULT_PATH = "";

    /**
     * 媒介请求地址
     */
    public static final String MEDIATION_URL = "http://mediation.example/mediations";
    /**
     * This backup mediation endpoint holds the same address as MEDIATION_URL.
     */
    public static final String MEDIATION_URL_BACKUP = "http://mediation.example/mediations";

    /**
     * OpenRTB协议(RTB)环境地址
     */
    public static final String BIDDING_PRICE_URL = "http://bidding.example/sdkserver/price_request";

    /**
     * bidding后实时回传展现信息地址
     */
    public static final String BIDDING_ENQUIRY_URL = "http://enquiry.example/adns/noah/bidding_server/enquiry_price";

    /**
     * bidding后实时回传广告事件地址
     */
    public static final String AD_LOG_URL = "http://adlog.example/track/noah/ad_log";

    //---------------上线环境常量----------------
    /**
     * 日志跟踪 URL
     */
    public static final String TRACK_URL = "http://collect.example/collect";

    /**
     * Holds the same address as TRACK_URL and LOG_URL.
     */
    public static final String COLLECT_URL = "http://collect.example/collect";

    /**
     * Set to true, like IS_RELEASE.
     */
    public static final boolean IS_ONLINE = true;

    /**
     * Android API Level
     */
    public static final int ANDROID_API_LEVEL = Build.VERSION.SDK_INT;

    /**
     * 当前 SDK 版本名
     */
    public static String SDK_VERSION = "1.5.0";
    /**
     * 当前 SDK 版本号: 与 SDK_VERSION 对应
     */
    public static int SDK_VERSION_CODE = 424;

    /**
     * Equal to SDK_VERSION_CODE here, but both are mutable static ints that can be reassigned
     * separately.
     */
    public static int SDK_BUILD_CODE = 424;

    /**
     * 当前SDK的core版本号
     */
    public static String CORE_VERSION = "1.0.0";

    /**
     * 当前SDK的plugin版本号
     */
    public static String PLUGIN_VERSION = "3.5.2.0";

    /**
     * 是否开启debug版本
     */
    public static boolean ENABLE_DEBUG = false;

    /**
     * 是否开启测试环境
     */
    public static boolean ENABLE_TEST = false;

    /**
     * 日志等级
     */
    public static int LOG_LEVEL = 2;

    /**
     * sdk升级地址
     */
    public static String UPGRADE_URL = "http://upgrade.example/sdkserver/getupgradesdk";

}
