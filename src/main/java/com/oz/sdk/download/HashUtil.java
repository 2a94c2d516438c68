package com.oz.sdk.download;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {
    /**
     * The MD5 of the text's UTF-8 bytes, as lowercase hex.
     */
    public static String hash(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // & 0xff turns the signed byte into 0..255 so each gives exactly two hex digits, e.g.
            // -1 gives "ff".
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
