package com.elravo.sdk.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public final class Md5Util {
    private Md5Util() {
    }

    public static String md5(String s) {
        try {
            // A null input hashes the same as the empty string.
            byte[] digest = MessageDigest.getInstance("MD5").digest((s == null ? "" : s).getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Two lowercase hex digits per byte, 32 characters in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
