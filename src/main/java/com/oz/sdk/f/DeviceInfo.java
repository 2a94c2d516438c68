/*
 * Reads three device identifiers (the Wi-Fi MAC address, the telephony device ID and the secure
 * Android ID), each through its own static method with its own fallback when the context or a
 * system service is missing.
 */
package com.oz.sdk.f;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.oz.sdk.SdkCore;

import java.util.Locale;

public class DeviceInfo {

    /**
     * Returns the fixed placeholder address when there is no context or Wi-Fi service, but returns
     * null when connection info can't be read, so callers must handle both.
     */
    public static String getMacAddress(Context context) {
        if (context == null) {
            return "02:00:00:00:00:00";
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return "02:00:00:00:00:00";
        }
        WifiInfo wifiInfo = null;
        try {
            // Any exception here is swallowed, which leaves wifiInfo null and leads to the null
            // return below.
            wifiInfo = wifi.getConnectionInfo();
        } catch (Exception ignore) {
        }
        if (wifiInfo == null) {
            return null;
        }
        String adr = wifiInfo.getMacAddress();
        if (!TextUtils.isEmpty(adr)) {
            // An English locale keeps the uppercasing independent of the device language.
            adr = adr.toUpperCase(Locale.ENGLISH);
        }
        return adr;
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        String str = "";
        // Any exception, including a NullPointerException from a null context or a missing
        // permission, leaves the empty-string default in place.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                str = tm.getDeviceId();
            }
        } catch (Exception e) {
        }
        return str;
    }

    public static String getAndroidId(Context context) {
        if (context == null) {
            // A null context is replaced by the SDK's application context.
            context = SdkCore.getAppContext();
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
