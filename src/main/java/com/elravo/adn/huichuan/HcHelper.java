/*
 * Builds the ad network's API config and ad slots from an AdnInfo: init fills an ApiConfig builder
 * from the host context and the adn's app key and applies it, and slot turns the adn's placement
 * id into an AdSlot.
 */
package com.elravo.adn.huichuan;

import android.content.Context;

import com.elravo.adn.huichuan.api.AdSlot;
import com.elravo.adn.huichuan.api.ApiConfig;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.common.net.util.UserAgentUtil;

/**
 * 汇川广告初始化（ApiConfig 取宿主 Context 与 adn 的 app key）与广告位。
 */
final class HcHelper {
    private HcHelper() {
    }

    static void init(Context context, AdnInfo adnInfo) {
        ApiConfig.ApiConfigBuilder config = new ApiConfig.ApiConfigBuilder();
        // The application context is stored, not the passed one, so a short-lived Activity handed
        // to init is not kept by the config.
        config.context = context.getApplicationContext();
        config.appId = adnInfo.getAdnAppKey();
        config.packageName = context.getPackageName();
        config.userAgent = UserAgentUtil.getUserAgent();
        config.applyConfig();
    }

    static AdSlot slot(AdnInfo adnInfo) {
        AdSlot.AdSlotBuilder builder = new AdSlot.AdSlotBuilder();
        builder.slotId = adnInfo.getPlacementId();
        return builder.build();
    }
}
