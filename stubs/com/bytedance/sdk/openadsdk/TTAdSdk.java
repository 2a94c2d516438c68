// Stand-in for the Pangolin (CSJ) ad SDK's entry (com.bytedance.sdk.openadsdk): keeps the config it is started with.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    static volatile TTAdConfig config;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
