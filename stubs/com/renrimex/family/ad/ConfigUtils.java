// Stand-in for the video-cache library's precondition helper (no registry serves it).
package com.renrimex.family.ad;

public class ConfigUtils {
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
