package com.elravo.sdk.util;

public final class ParseUtil {
    private ParseUtil() {
    }

    /**
     * Surrounding whitespace is trimmed. Null, empty or malformed input and out-of-range values
     * all return def.
     */
    public static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static long parseLong(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Also accepts forms such as "1e3", "NaN" and "Infinity".
     */
    public static double parseDouble(String s, double def) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return def;
        }
    }
}
