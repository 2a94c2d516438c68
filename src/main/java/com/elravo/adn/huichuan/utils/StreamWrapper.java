package com.elravo.adn.huichuan.utils;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * 为应答流加缓冲，已知长度时缓冲区取该长度（不超过 64 KiB）。
 */
public final class StreamWrapper {
    private StreamWrapper() {
    }

    public static InputStream wrapStream(InputStream in, int length) {
        // A length of 200000 gives a 65536-byte buffer and 1000 gives 1000; 0 or -1 gives 8192.
        int size = length > 0 ? Math.min(length, 64 * 1024) : 8192;
        return new BufferedInputStream(in, size);
    }
}
