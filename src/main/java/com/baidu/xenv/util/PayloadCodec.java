package com.baidu.xenv.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * RC4 流加密,加密和解密是同一个变换
 */
public final class PayloadCodec {

    /**
     * ENCRYPT_MODE also decrypts: the same key applied twice gives the data back. Any failure
     * returns null.
     */
    public static byte[] transform(byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("RC4");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "RC4"));
            return cipher.doFinal(data);
        } catch (Throwable e) {
            DebugLog.error();
        }
        return null;
    }
}
