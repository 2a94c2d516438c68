package com.oz.secure;

import com.oz.app.BaseApplication;
import com.oz.config.AdPlacementConfig;
import com.oz.config.AnalyticsModule;
import com.oz.config.AppConfig;
import com.oz.config.MainActivityNameProvider;
import com.oz.config.ReportModule;
import com.oz.sdk.SdkCore;
import com.oz.sdk.settings.AppSettings;

public class OzApplication extends BaseApplication {

    @Override
    protected void initSdk() {
        SdkCore.setServices(new MainActivityNameProvider(), null, new ReportModule(), new AdPlacementConfig());
        SdkCore.setAnalyticsModule(new AnalyticsModule());
        AppSettings.getInstance().setInterval(3500L);
        // Runs on every initSdk, after the services are set. Features 16 and 2048 are cleared only
        // when SdkCore reports premium.
        if (SdkCore.isPremium()) {
            AppSettings.getInstance().clearFeature(16);
            AppSettings.getInstance().clearFeature(2048);
        }
    }

    @Override
    protected void initExtras() {
        SdkCore.setDeviceListener(new AppConfig());
    }
}
