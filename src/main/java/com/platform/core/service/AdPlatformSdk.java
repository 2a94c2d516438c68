package com.platform.core.service;

import android.content.Context;

import com.platform.core.base.AppParams;
import com.platform.ta.api.PrivacyConfig;

import java.util.Map;

/**
 * 第三方广告平台sdk，由适配器的静态方法getAdPlatformSdkClassName给出实现类名。
 */
public interface AdPlatformSdk {
    int getSdkSource();

    /**
     * Privacy settings are given at init; setPrivacyConfig lets them change later.
     */
    void init(Context context, PrivacyConfig privacyConfig, AppParams appParams);

    boolean isInit();

    void update(Context context, Map<String, String> extras);

    void setPrivacyConfig(PrivacyConfig privacyConfig);
}
