/*
 * Keeps process-wide SDK settings in static fields that any caller can read through the static
 * getters. ApiConfigBuilder collects values in public fields. applyConfig() then writes every one
 * of them into the statics and also passes the context and test-mode flag on to AppEnv. Until
 * applyConfig() runs, the getters return Java defaults (null or false), except sLoggable, which
 * starts true. Each later applyConfig() call replaces the whole configuration.
 */
package com.elravo.adn.huichuan.api;

import android.content.Context;

import com.elravo.adn.huichuan.constant.AppEnv;

public final class ApiConfig {
    /**
     * Public and mutable, so code outside this class can change it directly as well as through
     * applyConfig(). isLoggable() reads it on every call.
     */
    public static boolean testMode;

    /**
     * The same reference is returned by both getContext() and getHostContext().
     */
    private static Context sContext;
    private static String sAppId;
    private static String sAppName;
    private static String sUserAgent;
    private static String sBrand;
    private static String sModel;
    private static String sManufacturer;
    private static String sNetworkType;
    private static String sCarrier;
    private static String sResolution;
    private static String sPackageName;
    private static String sSdkChannel;
    private static String sSdkVersion;
    private static String sDeviceId;
    private static boolean sHttpsEnabled;
    private static boolean sReportEnabled;
    /**
     * Starts true, so isLoggable() reports true even before any configuration is applied.
     */
    private static boolean sLoggable = true;
    /**
     * Written by setSplashEnabled() and read back by isVideoAutoPlay().
     */
    private static boolean sVideoAutoPlay;
    private static String[] sUrls;
    private static boolean sAutoLoad;
    private static boolean sPreload;
    private static boolean sLogEnabled;

    /**
     * Callers assign these public fields and then call applyConfig(). The builder's setters are
     * private, so only code inside ApiConfig can chain them.
     */
    public static final class ApiConfigBuilder {
        public Context context;
        public String appId;
        /**
         * A builder whose appName and sdkVersion are left untouched applies "android" and "0".
         */
        public String appName = "android";
        public String userAgent;
        public boolean httpsEnabled;
        public String deviceId;
        public boolean reportEnabled;
        public String packageName;
        public String sdkChannel;
        public String brand;
        public String model;
        public String manufacturer;
        public String networkType;
        public String carrier;
        public String resolution;
        public String sdkVersion = "0";
        /**
         * Both flags default to true, while the other boolean fields default to false.
         */
        public boolean loggable = true;
        public boolean splashEnabled = true;
        public String[] urls;
        public boolean autoLoad;
        public boolean logEnabled;
        public boolean preload;

        public boolean testMode;

        private ApiConfigBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        private ApiConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        private ApiConfigBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        private ApiConfigBuilder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        private ApiConfigBuilder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        private ApiConfigBuilder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        private ApiConfigBuilder setSdkChannel(String sdkChannel) {
            this.sdkChannel = sdkChannel;
            return this;
        }

        private ApiConfigBuilder setBrand(String brand) {
            this.brand = brand;
            return this;
        }

        private ApiConfigBuilder setModel(String model) {
            this.model = model;
            return this;
        }

        private ApiConfigBuilder setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
            return this;
        }

        private ApiConfigBuilder setNetworkType(String networkType) {
            this.networkType = networkType;
            return this;
        }

        private ApiConfigBuilder setCarrier(String carrier) {
            this.carrier = carrier;
            return this;
        }

        private ApiConfigBuilder setResolution(String resolution) {
            this.resolution = resolution;
            return this;
        }

        /**
         * This sets the same value the field already defaults to, so it only matters if loggable
         * was set to false earlier.
         */
        private ApiConfigBuilder enableLoggable() {
            this.loggable = true;
            return this;
        }


        /**
         * testMode already defaults to false, so this call only reverts an earlier assignment of
         * true.
         */
        private ApiConfigBuilder disableTestMode() {
            this.testMode = false;
            return this;
        }

        private ApiConfigBuilder setHttpsEnabled(boolean httpsEnabled) {
            this.httpsEnabled = httpsEnabled;
            return this;
        }

        private ApiConfigBuilder setReportEnabled(boolean reportEnabled) {
            this.reportEnabled = reportEnabled;
            return this;
        }

        private ApiConfigBuilder setAutoLoad(boolean autoLoad) {
            this.autoLoad = autoLoad;
            return this;
        }

        private ApiConfigBuilder setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        private ApiConfigBuilder setSplashEnabled(boolean splashEnabled) {
            this.splashEnabled = splashEnabled;
            return this;
        }

        private ApiConfigBuilder setUrls(String[] urls) {
            this.urls = urls;
            return this;
        }

        private ApiConfigBuilder setPreload(boolean preload) {
            this.preload = preload;
            return this;
        }

        private ApiConfigBuilder setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        // Copies the builder values into the static configuration.
        public void applyConfig() {
            // The context has to be stored first because the next line reads it back through
            // getContext() to hand it to AppEnv. Swapping the two lines would give AppEnv the
            // previous context.
            ApiConfig.setContext(context);
            AppEnv.setContext(ApiConfig.getContext());
            // The same flag is written to ApiConfig and to AppEnv so that both classes see the
            // same test-mode state.
            ApiConfig.testMode = this.testMode;
            AppEnv.testMode = this.testMode;
            // Every field is copied, including ones the caller never set. A second applyConfig()
            // therefore overwrites earlier values with null or false, not only the fields that
            // changed.
            ApiConfig.setLoggable(this.loggable);
            ApiConfig.setSplashEnabled(this.splashEnabled);
            ApiConfig.setHttpsEnabled(this.httpsEnabled);
            ApiConfig.setReportEnabled(this.reportEnabled);
            ApiConfig.setAutoLoad(this.autoLoad);
            ApiConfig.setAppId(this.appId);
            ApiConfig.setAppName(this.appName);
            ApiConfig.setUserAgent(this.userAgent);
            ApiConfig.setDeviceId(this.deviceId);
            ApiConfig.setPackageName(this.packageName);
            ApiConfig.setSdkChannel(this.sdkChannel);
            ApiConfig.setBrand(this.brand);
            ApiConfig.setModel(this.model);
            ApiConfig.setNetworkType(this.networkType);
            ApiConfig.setManufacturer(this.manufacturer);
            ApiConfig.setCarrier(this.carrier);
            ApiConfig.setResolution(this.resolution);
            ApiConfig.setSdkVersion(this.sdkVersion);
            ApiConfig.setUrls(this.urls);
            ApiConfig.setLogEnabled(this.logEnabled);
            ApiConfig.setPreload(this.preload);
        }
    }

    /**
     * Each setter stores its argument in the matching static and returns it unchanged, so the call
     * can be used as an expression.
     */
    public static Context setContext(Context param) {
        sContext = param;
        return param;
    }

    public static String setAppId(String param) {
        sAppId = param;
        return param;
    }

    public static String setAppName(String param) {
        sAppName = param;
        return param;
    }

    public static String setUserAgent(String param) {
        sUserAgent = param;
        return param;
    }

    public static String setBrand(String param) {
        sBrand = param;
        return param;
    }

    public static String setModel(String param) {
        sModel = param;
        return param;
    }

    public static String setManufacturer(String param) {
        sManufacturer = param;
        return param;
    }

    public static String setNetworkType(String param) {
        sNetworkType = param;
        return param;
    }

    public static String setCarrier(String param) {
        sCarrier = param;
        return param;
    }

    public static String setResolution(String param) {
        sResolution = param;
        return param;
    }

    public static String setPackageName(String param) {
        sPackageName = param;
        return param;
    }

    public static String setSdkChannel(String param) {
        sSdkChannel = param;
        return param;
    }

    public static String setDeviceId(String param) {
        sDeviceId = param;
        return param;
    }

    public static boolean setHttpsEnabled(boolean param) {
        sHttpsEnabled = param;
        return param;
    }

    public static boolean setReportEnabled(boolean param) {
        sReportEnabled = param;
        return param;
    }

    public static boolean setLoggable(boolean param) {
        sLoggable = param;
        return param;
    }

    /**
     * The splash flag is stored in sVideoAutoPlay, so isVideoAutoPlay() returns whatever was
     * passed here.
     */
    public static boolean setSplashEnabled(boolean param) {
        sVideoAutoPlay = param;
        return param;
    }

    /**
     * Only the array reference is stored. Later writes to the caller's array are visible through
     * getUrls().
     */
    public static String[] setUrls(String[] param) {
        sUrls = param;
        return param;
    }

    public static boolean setAutoLoad(boolean param) {
        sAutoLoad = param;
        return param;
    }

    public static boolean setPreload(boolean param) {
        sPreload = param;
        return param;
    }

    public static boolean setLogEnabled(boolean param) {
        sLogEnabled = param;
        return param;
    }

    public static String setSdkVersion(String param) {
        sSdkVersion = param;
        return param;
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getBrand() {
        return sBrand;
    }

    /**
     * This getter and the other private ones can only be read from inside ApiConfig, even though
     * their setters are public.
     */
    private static String getModel() {
        return sModel;
    }

    private static String getManufacturer() {
        return sManufacturer;
    }

    private static String getNetworkType() {
        return sNetworkType;
    }

    private static String getCarrier() {
        return sCarrier;
    }

    private static String getResolution() {
        return sResolution;
    }

    public static String getPackageName() {
        return sPackageName;
    }

    private static String getSdkChannel() {
        return sSdkChannel;
    }

    public static String getUserAgent() {
        return sUserAgent;
    }

    public static String getDeviceId() {
        return sDeviceId;
    }

    public static String getAppName() {
        return sAppName;
    }

    public static String getAppId() {
        return sAppId;
    }

    /**
     * When testMode is false this always returns true. When testMode is true it returns sLoggable.
     * For example, testMode=true with sLoggable=false gives false, while testMode=false with
     * sLoggable=false gives true.
     */
    public static boolean isLoggable() {
        return !testMode || sLoggable;
    }

    public static boolean isVideoAutoPlay() {
        return sVideoAutoPlay;
    }

    public static String[] getUrls() {
        return sUrls;
    }

    public static boolean isPreload() {
        return sPreload;
    }

    public static boolean isLogEnabled() {
        return sLogEnabled;
    }

    public static String getSdkVersion() {
        return sSdkVersion;
    }

    /**
     * Returns the same sContext as getContext().
     */
    public static Context getHostContext() {
        return sContext;
    }

    public static boolean isHttpsEnabled() {
        return sHttpsEnabled;
    }

    public static boolean isReportEnabled() {
        return sReportEnabled;
    }

    public static boolean isAutoLoad() {
        return sAutoLoad;
    }
}
