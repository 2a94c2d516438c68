package com.elravo.sdk.util;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /**
     * True when both are null.
     */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** The number a string holds, or -1 when it holds none. */
    public static double toDouble(String s) {
        // A string holding "-1" returns the same value as one holding no number.
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }
}
