package com.elravo.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elravo.sdk.business.engine.AdEngineBase;

public final class NetworkUtil {
    private NetworkUtil() {
    }

    /**
     * Any failure, including a missing application context, reads as no network.
     */
    private static NetworkInfo activeNetwork() {
        try {
            ConnectivityManager cm = (ConnectivityManager) AdEngineBase.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /** "wifi", "mobile" or "none". */
    public static String getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Every connected type other than Wi-Fi, such as Ethernet or Bluetooth, counts as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /** OpenRTB connection type: 0 unknown, 2 wifi, 3 cellular. */
    public static int getOrtbNetworkType() {
        String type = getNetworkType();
        // A disconnected or unknown network maps to 0.
        return "wifi".equals(type) ? 2 : "mobile".equals(type) ? 3 : 0;
    }
}
