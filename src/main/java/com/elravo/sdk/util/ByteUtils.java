package com.elravo.sdk.util;

import com.elravo.sdk.business.engine.AdEngineBase;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.zip.GZIPOutputStream;

public final class ByteUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private ByteUtils() {
    }

    public static byte[] toBytes(String s) {
        // Null stays null.
        return s == null ? null : s.getBytes(UTF8);
    }

    /** The body of a stats upload: the content gzipped, as the upload url's zip=gzip says. */
    public static byte[] readBytes(String content) {
        if (content == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // close() writes the gzip trailer; reading out before it would give a truncated
            // stream.
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(content.getBytes(UTF8));
            gzip.close();
            return out.toByteArray();
        } catch (Exception e) {
            // Null on any failure, the same as for null content.
            return null;
        }
    }

    /** The SDK holds no key for the server's cipher: the data are taken as they are. */
    public static String decrypt(byte[] data, AdEngineBase engine) {
        return data == null ? null : new String(data, UTF8);
    }

    /** The SDK holds no key for the server's cipher: the data are sent as they are. */
    public static byte[] encode(byte[] data, AdEngineBase engine) {
        return data;
    }
}
