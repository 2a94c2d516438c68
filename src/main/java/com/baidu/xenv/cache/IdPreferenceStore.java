/*
 * Stores values in the "leroadcfg" shared preferences as AES-encrypted, URL-safe Base64 text via
 * AesUtil. It reads them back either unconditionally or only while a stored timestamp falls within
 * a 24-hour window. Callers write through the public editor and must commit it themselves. Every
 * read and every encode turns a failure into an empty string.
 */
package com.baidu.xenv.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

public final class IdPreferenceStore {
    private static final String KEY = "";

    public static final String KEY_ID = KEY;
    public static final String KEY_TIME = KEY;
    private static final String PREFER_FILE_NAME = "leroadcfg";
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, one day.
     */
    private long cacheExpiryMillis = 1000 * 60 * 60 * 24;
    private SharedPreferences prefs;

    /**
     * Exposed so callers can put encoded values and timestamps; nothing in this class commits it.
     */
    public SharedPreferences.Editor editor;

    public IdPreferenceStore(Context context) {
        try {
            this.prefs = context.getSharedPreferences(PREFER_FILE_NAME,
                    Context.MODE_MULTI_PROCESS);
            this.editor = this.prefs.edit();
        } catch (Throwable e) {
        }
    }

    public static String encodeValue(String value) {
        try {
            // If AesUtil.encrypt returns null, Base64.encode throws and the catch returns "".
            return new String(Base64.encode(AesUtil.encrypt(KEY.getBytes(), value.getBytes("UTF-8")), Base64.NO_WRAP | Base64.URL_SAFE), "UTF-8");
        } catch (Throwable e) {
        }
        return "";
    }

    private static String decodeValue(String value) {
        try {
            return new String(
                    AesUtil.decrypt(KEY.getBytes(),
                            Base64.decode(value, Base64.NO_WRAP | Base64.URL_SAFE)), "UTF-8");
        } catch (Throwable e) {
        }
        return "";
    }

    public final String getValue() {
        String value = "";
        try {
            String m = this.prefs.getString(KEY_ID, "");

            if (!TextUtils.isEmpty(m)) {
                value = decodeValue(m);
            }
        } catch (Throwable e) {
        }
        return value;
    }

    public final String getFreshValue() {
        try {
            // A missing timestamp defaults to the current time, so the difference is about zero
            // and the value counts as fresh. A timestamp 25 hours old gives 90,000,000 ms, which
            // exceeds 86,400,000, so "" is returned.
            boolean available = System.currentTimeMillis() - this.prefs.getLong(
                    KEY_TIME,
                    System.currentTimeMillis()) <= this.cacheExpiryMillis;

            if (!available) {
                return "";
            }
            String m = this.prefs.getString(KEY_ID, "");
            String value = "";
            if (!TextUtils.isEmpty(m)) {
                value = decodeValue(m);
            }
            return value;
        } catch (Throwable e) {
        }
        return "";
    }
}
