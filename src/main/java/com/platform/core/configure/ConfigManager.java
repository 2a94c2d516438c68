/*
 * Process-wide store for settings the host app supplies: one instance, reached through
 * getInstance, holds the app key, name, channel, privacy settings and an enabled switch for other
 * code to read.
 */
package com.platform.core.configure;

import com.platform.ta.api.PrivacyConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置项
 */
public class ConfigManager {
    /**
     * Built when the class loads, so getInstance needs no lock and never returns null.
     */
    private final static ConfigManager instance = new ConfigManager();

    private String appKey;
    private String appName;
    private String channel;
    private PrivacyConfig privacyConfig;
    /**
     * Stays false until setEnabled(true) is called.
     */
    private boolean enabled;

    private Map<String, String> extras = new HashMap<>();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return instance;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public PrivacyConfig getPrivacyConfig() {
        return privacyConfig;
    }

    public void setPrivacyConfig(PrivacyConfig privacyConfig) {
        this.privacyConfig = privacyConfig;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
