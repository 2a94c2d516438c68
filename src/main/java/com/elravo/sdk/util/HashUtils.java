package com.elravo.sdk.util;

public final class HashUtils {
    private HashUtils() {
    }

    public static long hash(long... values) {
        long h = 1125899906842597L;
        for (long v : values) {
            // Overflow wraps silently, and order matters: hash(1, 2) differs from hash(2, 1).
            h = 31 * h + v;
        }
        return h;
    }
}
