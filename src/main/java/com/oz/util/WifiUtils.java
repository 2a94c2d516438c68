package com.oz.util;

import android.net.wifi.WifiConfiguration;

public class WifiUtils {

    /**
     * 0 open, 1 WEP, 2 WPA/WPA2-PSK, 3 EAP.
     */
    public static int getSecurityType(WifiConfiguration config) {
        // PSK is checked first, so a config that also allows EAP still reports 2.
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return 2;
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return 3;
        }
        // WEP is assumed only when key slot 0 holds a key.
        return config.wepKeys[0] != null ? 1 : 0;
    }
}
