package com.baidu.mobads.action;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONObject;

/**
 * 上报数据的编码和签名
 */
public class c_2 {

    /**
     * 编码上报数据: JSON 文本的 Base64
     */
    public static String a(JSONObject data) {
        // NO_WRAP keeps the result on one line. The default flags insert line breaks.
        return Base64.encodeToString(data.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * 签名: 编码后数据的 MD5(小写十六进制)
     */
    public static String b(String data) {
        try {
            StringBuilder sign = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8))) {
                // Two lower-case hex digits per byte, so the 16 digest bytes give 32 characters.
                sign.append(String.format("%02x", x));
            }
            return sign.toString();
        } catch (Exception e) {
            // Any failure, null input included, gives an empty signature instead of an exception.
            return "";
        }
    }
}
