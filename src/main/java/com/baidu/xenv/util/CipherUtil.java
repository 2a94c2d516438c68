package com.baidu.xenv.util;

import com.baidu.xenv.cache.ChecksumUtil;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 的 Java 实现: 密文后追加明文的 16 字节校验值,解密时可校验
 */
public final class CipherUtil {

    public static byte[] encrypt(byte[] key, byte[] data) {
        try {
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data);
            // The checksum is of the plaintext, so it can only be compared after decrypting.
            byte[] checksum = ChecksumUtil.checksum(data);
            byte[] result = new byte[encrypted.length + checksum.length];
            System.arraycopy(encrypted, 0, result, 0, encrypted.length);
            System.arraycopy(checksum, 0, result, encrypted.length, checksum.length);
            return result;
        } catch (Throwable e) {
            // Every failure logs this method and returns null, and no exception escapes.
            DebugLog.error();
        }
        return null;
    }

    public static byte[] decrypt(byte[] key, byte[] data, boolean verify) {
        try {
            // The last 16 bytes are the checksum, e.g. 48 bytes in leave a 32-byte ciphertext.
            // Input under 16 bytes throws, which gives null.
            byte[] body = Arrays.copyOf(data, data.length - 16);
            byte[] plain = cipher(Cipher.DECRYPT_MODE, key).doFinal(body);
            // With verify false the checksum is ignored, and any data that decrypts is returned.
            if (verify && !Arrays.equals(ChecksumUtil.checksum(plain),
                    Arrays.copyOfRange(data, data.length - 16, data.length))) {
                return null;
            }
            return plain;
        } catch (Throwable e) {
            DebugLog.error();
        }
        return null;
    }

    private static Cipher cipher(int mode, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Both directions use an IV of 16 zero bytes. The key must be 16, 24 or 32 bytes, or init
        // throws.
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return cipher;
    }
}
