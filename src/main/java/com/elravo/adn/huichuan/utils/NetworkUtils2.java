package com.elravo.adn.huichuan.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elravo.adn.huichuan.api.ApiConfig;

/**
 * 当前网络类型（宿主 Context 取自 ApiConfig）："wifi"、"mobile" 或无网络时 ""。
 */
public final class NetworkUtils2 {
    private NetworkUtils2() {
    }

    /**
     * Returns "" when there is no host context, no connectivity service or no connected network.
     * Every connected type other than Wi-Fi counts as "mobile".
     */
    public static String getNetworkType() {
        Context context = ApiConfig.getHostContext();
        ConnectivityManager manager = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static boolean isWifi() {
        return "wifi".equals(getNetworkType());
    }
}
