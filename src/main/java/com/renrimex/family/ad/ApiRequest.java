package com.renrimex.family.ad;

import java.security.MessageDigest;

/**
 * 带时间戳和签名的接口请求
 */
public class ApiRequest {
    String url;
    String params;
    long timestamp;
    String sign;

    public ApiRequest(String url, String params) {
        this.url = url;
        this.params = params;
    }

    /**
     * Must be set before sign(), because the digest covers it.
     */
    public void setTimestamp(long seconds) {
        this.timestamp = seconds;
    }

    /** 对参数和时间戳做 MD5 摘要 */
    public void sign() {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The digest covers params followed directly by the decimal timestamp: params "{}"
            // with 100 hashes "{}100".
            byte[] digest = md.digest((params + timestamp).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            sign = sb.toString();
        } catch (Exception e) {
            // On failure sign is an empty string, not null.
            sign = "";
        }
    }
}
