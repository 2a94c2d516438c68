package com.platform.library.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class Md5Util {
    /**
     * utf-8文本的md5，小写十六进制
     */
    public static String encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("utf-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes from sign-extending, so every byte gives
                // exactly two hex digits and the result has 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Returns an empty string, not null, if MD5 is unavailable.
            return "";
        }
    }
}
