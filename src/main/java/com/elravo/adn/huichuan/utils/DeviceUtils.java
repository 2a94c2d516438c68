package com.elravo.adn.huichuan.utils;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 设备标识：ANDROID_ID 与由它派生的 devid（MD5 十六进制）。
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing ANDROID_ID becomes an empty string, so callers never get null.
        return id == null ? "" : id;
    }

    public static String getDevId(Context context) {
        return hash(getAndroidId(context));
    }

    public static String hash(String text) {
        try {
            StringBuilder builder = new StringBuilder();
            // getBytes uses the platform charset, which is UTF-8 on Android.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes())) {
                // "%02x" pads each byte to two lowercase hex digits, negative bytes included, so a
                // 16-byte digest gives 32 characters.
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on Java platforms, so this branch is not expected to
            // run.
            return "";
        }
    }
}
