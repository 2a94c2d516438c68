package com.platform.core.base;

import java.util.Map;

/**
 * 第三方sdk初始化参数
 */
public class AppParams {
    private String appId;
    private String appName;
    private boolean debug;
    /**
     * Unlike the config classes, extra has no default and stays null unless set.
     */
    private Map<String, String> extra;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }
}
