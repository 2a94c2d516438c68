package com.baidu.xenv.cache;

import java.security.MessageDigest;

public final class ChecksumUtil {

    /**
     * 明文的 16 字节校验值(MD5)
     */
    public static byte[] checksum(byte[] data) throws Exception {
        // The result is always 16 bytes. CipherUtil relies on that fixed length.
        return MessageDigest.getInstance("MD5").digest(data);
    }
}
