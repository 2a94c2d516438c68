/*
 * Offers two encrypt/decrypt pairs over a data array and a ver array. Each method tries a Java
 * routine first and falls back to a lazily created native Asc object when that routine yields null
 * or an empty array. A null or empty data or ver returns null before anything runs. The singleton
 * and the static nativeCipher are shared by all callers, and every failure in either path ends in
 * null rather than an exception.
 */
package com.baidu.xenv.crypto;

import com.baidu.xenv.jni.Asc;
import com.baidu.xenv.util.CipherUtil;
import com.baidu.xenv.util.DebugLog;
import com.baidu.xenv.util.PayloadCodec;

public class CryptoManager {

    private static CryptoManager instance;
    /**
     * Created on first need by any of the four methods and reused afterward.
     */
    private static Asc nativeCipher;

    private CryptoManager() {
    }

    /**
     * Synchronized so concurrent first calls create a single instance.
     */
    public static synchronized CryptoManager getInstance() {
        if (instance == null) {
            instance = new CryptoManager();
        }
        return instance;
    }

    public byte[] encrypt(byte[] data, byte[] ver) {
        try {
            if (ver == null || ver.length <= 0 || data == null || data.length <= 0) return null;
            DebugLog.trace("0");
            // CipherUtil takes ver first and data second, the reverse of the native call below.
            byte[] payload = CipherUtil.encrypt(ver, data);
            // A non-empty result from the Java path wins; null or zero length sends the call to
            // the native path.
            if (payload != null && payload.length > 0) return payload;
            // Java 实现没有结果时改用 native 实现
            if (nativeCipher == null) {
                nativeCipher = new Asc();
            }
            DebugLog.trace("1");
            // The inner catch handles failures inside the native call itself, so they return null
            // with trace marker "2" instead of reaching the outer catch.
            try {
                byte[] result = nativeCipher.ac(data, ver);
                if (result == null || result.length == 0) {
                    DebugLog.trace("2");
                }
                return result;
            } catch (Throwable e) {
                DebugLog.error();
                DebugLog.trace("2");
                return null;
            }
        } catch (Throwable e) {
            DebugLog.error();
        }
        return null;
    }

    public byte[] decrypt(byte[] data, byte[] ver) {
        try {
            if (ver == null || ver.length <= 0 || data == null || data.length <= 0) return null;
            DebugLog.trace("3");
            // The third argument true is passed through to CipherUtil.decrypt, whose meaning is
            // defined there.
            byte[] payload = CipherUtil.decrypt(ver, data, true);
            if (payload != null && payload.length > 0) return payload;
            if (nativeCipher == null) {
                nativeCipher = new Asc();
            }
            DebugLog.trace("4");
            try {
                byte[] result = nativeCipher.dc(data, ver);
                if (result == null || result.length == 0) {
                    DebugLog.trace("5");
                }
                return result;
            } catch (Throwable e) {
                DebugLog.error();
                DebugLog.trace("5");
                return null;
            }
        } catch (Throwable e) {
            DebugLog.error();
        }
        return null;
    }

    public byte[] encryptFallback(byte[] data, byte[] ver) {
        try {
            if (ver == null || ver.length <= 0 || data == null || data.length <= 0) return null;
            DebugLog.trace("6");
            // Both fallback methods call PayloadCodec.transform with the same argument order, so
            // their Java path is identical for encrypting and decrypting.
            byte[] payload = PayloadCodec.transform(data, ver);
            if (payload != null && payload.length > 0) return payload;
            if (nativeCipher == null) {
                nativeCipher = new Asc();
            }
            DebugLog.trace("7");
            try {
                byte[] result = nativeCipher.ar(data, ver);
                if (result == null || result.length == 0) {
                    DebugLog.trace("8");
                }
                return result;
            } catch (Throwable e) {
                DebugLog.error();
                DebugLog.trace("8");
                return null;
            }
        } catch (Throwable e) {
            DebugLog.error();
        }
        return null;
    }

    public byte[] decryptFallback(byte[] data, byte[] ver) {
        try {
            if (ver == null || ver.length <= 0 || data == null || data.length <= 0) return null;
            // Unlike the other three methods, this one emits no trace markers and returns the
            // native result without checking whether it is empty.
            byte[] payload = PayloadCodec.transform(data, ver);
            if (payload != null && payload.length > 0) return payload;
            if (nativeCipher == null) {
                nativeCipher = new Asc();
            }
            try {
                return nativeCipher.dr(data, ver);
            } catch (Throwable e) {
                DebugLog.error();
                return null;
            }
        } catch (Throwable e) {
            DebugLog.error();
        }
        return null;
    }

}
