// Stand-in for the ad network SDK behind the TA adapter com.platform.adapter.gm (the network itself
// cannot be had here): it only records init, extras and privacy settings.
package com.platform.adapter.gm;

import android.content.Context;

import com.platform.core.base.AppParams;
import com.platform.core.service.AdPlatformSdk;
import com.platform.ta.api.PrivacyConfig;

import java.util.HashMap;
import java.util.Map;

public class GMSdk implements AdPlatformSdk {
    private boolean init;
    private AppParams appParams;
    private PrivacyConfig privacyConfig;
    private final Map<String, String> extras = new HashMap<>();

    @Override
    public int getSdkSource() {
        return 1;
    }

    @Override
    public void init(Context context, PrivacyConfig privacyConfig, AppParams appParams) {
        this.privacyConfig = privacyConfig;
        this.appParams = appParams;
        if (appParams != null && appParams.getExtra() != null) {
            extras.putAll(appParams.getExtra());
        }
        init = true;
    }

    @Override
    public boolean isInit() {
        return init;
    }

    @Override
    public void update(Context context, Map<String, String> extras) {
        if (extras != null) {
            this.extras.putAll(extras);
        }
    }

    @Override
    public void setPrivacyConfig(PrivacyConfig privacyConfig) {
        this.privacyConfig = privacyConfig;
    }

    public PrivacyConfig getPrivacyConfig() {
        return privacyConfig;
    }

    public AppParams getAppParams() {
        return appParams;
    }
}
