/*
 * Frames packet bodies with a fixed 16-byte header and turns received packets back into text.
 * buildHeader writes the flag, compression, version, serialization type, key index and body length
 * in big-endian order through encodeBigEndian. The flag depends on whether the global config
 * supplies an encrypt helper, which is the same check encryptBody makes before encrypting with an
 * external key. decodeBody skips the header and decodes the remaining bytes as UTF-8.
 */
package com.elravo.adn.huichuan.net;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.IEncryptHelper;
import com.elravo.sdk.business.engine.AdEngineBase;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

final class HcPacketCodec {

    private static final int FLAG_PLAIN = 0;
    private static final int FLAG_EXTERNAL_KEY = 4;
    private static final int HEADER_LENGTH = 16;
    private static final int MAX_BODY_LENGTH = 64 * 1024;

    public static byte[] buildHeader(@NonNull byte[] body) {
        int length = body.length;
        byte[] header = new byte[HEADER_LENGTH];
        int version = 1;
        List<Byte> byteList = new ArrayList<>(HEADER_LENGTH);
        // The global config is read on every call, so the flag follows whether an encrypt helper
        // is configured at that moment.
        byte flag = AdEngineBase.getGlobalConfig().getHcEncryptHelper() != null ? (byte) FLAG_EXTERNAL_KEY : (byte) FLAG_PLAIN;
        byte compression = 2;
        byte serializationType = 1;
        byte keyIndex = 1;
        byteList.add(flag);
        byteList.add(compression);
        byteList.add((byte) version);
        byteList.add(serializationType);
        // Offsets 4-5 hold the key index and offsets 6-9 hold the body length. For example, a
        // 300-byte body gives 00 00 01 2C there. The last six bytes are always zero.
        byteList.addAll(encodeBigEndian(keyIndex, 2));
        byteList.addAll(encodeBigEndian(length, 4));
        byteList.addAll(encodeBigEndian(0, 2));
        byteList.addAll(encodeBigEndian(0, 4));

        for (int i = 0; i < HEADER_LENGTH; i++) {
            header[i] = byteList.get(i);
        }
        return header;
    }

    @Nullable
    private static byte[] encryptBody(@Nullable byte[] body) {
        IEncryptHelper encryptHelper = AdEngineBase.getGlobalConfig().getHcEncryptHelper();
        // 无加密工具时原样返回
        if (encryptHelper == null) {
            return body;
        }
        // An empty or null body yields null and is never handed to the helper.
        return body != null && body.length != 0 ? encryptHelper.encryptByExternalKey(body) : null;
    }

    @Nullable
    public static String decodeBody(@Nullable byte[] data) {
        if (data == null) {
            return null;
        }
        byte[] body;
        String resultStr = null;

        int srcLength = data.length;

        int providerLength = srcLength - HEADER_LENGTH;
        if (providerLength < 0) {
            return null;
        }
        // After the header is removed, a body longer than 64 KiB is rejected with null.
        if (providerLength > MAX_BODY_LENGTH) {
            return null;
        }
        body = new byte[providerLength];
        // 读取数据
        System.arraycopy(data, HEADER_LENGTH, body, 0, providerLength);
        // 解析body
        int length = body.length;
        if (length <= 0) {
            return null;
        }
        // 按UTF-8解码
        try {
            resultStr = new String(body, "utf-8");

        } catch (UnsupportedEncodingException e) {
        }
        return resultStr;
    }

    /**
     * 将数值转换为byte【大端序，即高字节在前】，如10250，需要转换成两个byte(int为32位, 即4byte)，若传递的length=2，则最终返回的只有两个元素，
     */
    private static ArrayList<Byte> encodeBigEndian(int value, int length) {
        ArrayList<Byte> list = new ArrayList<>(length);
        // The cases fall through on purpose, so each length emits that many low-order bytes with
        // the most significant first. For example, 10250 with length 2 gives 0x28, 0x0A. Any
        // length outside 1-4 gives an empty list.
        switch (length) {
            case 4:
                list.add((byte) (value >>> 24 & 0xFF));
            case 3:
                list.add((byte) (value >>> 16 & 0xFF));
            case 2:
                list.add((byte) (value >>> 8 & 0xFF));
            case 1:
                list.add((byte) (value & 0xFF));
                break;

            default:
                break;
        }
        return list;
    }

    private static int getLength(@NonNull byte[] body) {
        return body.length;
    }

    private static byte lowByte(int value) {
        return (byte) (value & 0xff);
    }


}
