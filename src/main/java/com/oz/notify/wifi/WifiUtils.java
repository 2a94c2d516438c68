package com.oz.notify.wifi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiUtils {

    /**
     * The connected network's SSID without its quotes, or "" when none.
     */
    public static String getWifiName(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return "";
        }
        // Android reports SSIDs in double quotes, e.g. "\"home\"" becomes "home"; quotes inside
        // the name are dropped too.
        return info.getSSID().replace("\"", "");
    }
}
