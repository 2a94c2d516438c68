package com.platform.ta.api;

import androidx.annotation.Keep;

/**
 * sdk初始化配置
 */
@Keep
public class SdKConfig {
    private String appId;
    private String appName;
    private String channel;
    private PrivacyConfig privacyConfig;
    private boolean debug;

    /**
     * Private so instances come only from Builder.
     */
    private SdKConfig() {
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getChannel() {
        return channel;
    }

    public PrivacyConfig getPrivacyConfig() {
        return privacyConfig;
    }

    public boolean isDebug() {
        return debug;
    }

    @Keep
    public static class Builder {
        /**
         * build returns this same object, so calling a setter after build also changes configs
         * built earlier.
         */
        private final SdKConfig config = new SdKConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder channel(String channel) {
            config.channel = channel;
            return this;
        }

        public Builder privacyConfig(PrivacyConfig privacyConfig) {
            config.privacyConfig = privacyConfig;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public SdKConfig build() {
            return config;
        }
    }
}
