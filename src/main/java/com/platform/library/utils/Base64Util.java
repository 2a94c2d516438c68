package com.platform.library.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * utf-8文本的Base64编解码（不换行）
 */
public class Base64Util {
    /**
     * Both encode and decode use UTF-8 so that a round trip gives back the same text.
     */
    private static final Charset UTF8 = Charset.forName("utf-8");

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
    }

    public static String decode(String text) {
        // NO_WRAP means the input is expected without line breaks; malformed Base64 makes
        // Base64.decode throw.
        return new String(Base64.decode(text, Base64.NO_WRAP), UTF8);
    }
}
