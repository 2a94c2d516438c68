/*
 * Encrypts byte arrays with AES in CBC mode with PKCS7 padding under a 16-byte zero-filled IV,
 * then appends ChecksumUtil's checksum of the plaintext after the ciphertext. decrypt reverses
 * this by dropping a fixed 16-byte trailer before decrypting. Both methods swallow every
 * Throwable, such as one from an invalid key length, and return null instead.
 */
package com.baidu.xenv.cache;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesUtil {
    public static byte[] encrypt(byte[] key, byte[] data) {
        byte[] encrypted = null;
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS7Padding");
            byte iv[] = new byte[16];
            for (int i = 0; i < 16; i++) {
                iv[i] = 0;
            }
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            // Mode 1 is Cipher.ENCRYPT_MODE. With PKCS7 padding the ciphertext length is the
            // plaintext length rounded up to the next multiple of 16, so a 20-byte input gives 32
            // bytes before the checksum is appended.
            cipher.init(1, keySpec, ivSpec);
            encrypted = cipher.doFinal(data);

            // 密文后面追加明文的校验值
            byte[] checksum = ChecksumUtil.checksum(data);
            byte[] result = new byte[encrypted.length + checksum.length];
            System.arraycopy(encrypted, 0, result, 0, encrypted.length);
            System.arraycopy(checksum, 0, result, encrypted.length,
                    checksum.length);
            return result;
        } catch (Throwable e) {
        }
        return null;
    }

    public static byte[] decrypt(byte[] key, byte[] data) {
        try {
            Cipher cipher = null;
            byte bytes[] = null;
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS7Padding");
            byte[] iv = new byte[16];
            for (int i = 0; i < 16; i++) {
                iv[i] = 0;
            }
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keySpec, ivSpec);
            // 去掉末尾 16 字节的校验值
            bytes = new byte[data.length - 16];
            // The trailer is removed without being compared with anything. Input shorter than 16
            // bytes makes the array size negative, and the resulting exception yields null.
            System.arraycopy(data, 0, bytes, 0, data.length - 16);
            return cipher.doFinal(bytes);
        } catch (Throwable e) {
        }
        return null;
    }
}
