package com.renrimex.family.ad;

import android.content.Context;

import java.util.Random;

/**
 * 统计请求的本地记录
 */
public class DeviceUtil {

    static final String PREFS = "px_device";
    static final Random RANDOM = new Random();

    public static void saveVersion(Context context, String id, String version) {
        // The "v_" and "t_" prefixes keep the two kinds of key apart in one file.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("v_" + id, version).apply();
    }

    public static long getLastRequestTime(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong("t_" + key, 0);
    }

    public static void setLastRequestTime(Context context, String key, long time) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong("t_" + key, time).apply();
    }

    /** [min, max] 内的随机数 */
    public static int randomInt(int min, int max) {
        // An empty or reversed range returns min.
        if (max <= min) {
            return min;
        }
        // Both ends are inclusive: (3, 5) gives 3, 4 or 5. A span wider than Integer.MAX_VALUE
        // overflows and nextInt throws.
        return min + RANDOM.nextInt(max - min + 1);
    }
}
