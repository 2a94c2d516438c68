package cn.leancloud.util;

import java.security.SecureRandom;

public class StringUtil {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom random = new SecureRandom();

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Letters and digits only, so the result is safe in a file name.
     */
    public static String getRandomString(int length) {
        // A negative length throws here. Zero gives an empty string.
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each of the 62 letters and digits is equally likely.
            builder.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return builder.toString();
    }
}
