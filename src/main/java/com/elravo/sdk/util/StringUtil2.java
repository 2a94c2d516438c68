package com.elravo.sdk.util;

public final class StringUtil2 {
    private StringUtil2() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
