package com.platform.library.utils;

import android.content.Context;

import java.io.File;

/**
 * sdk的缓存目录
 */
public class CacheUtils {
    /**
     * Stays null until init runs, and getCacheDir returns that null.
     */
    private static File cacheDir;

    public static void init(Context context) {
        // SDK files go in the "ta" subfolder of the app cache, which the system may clear.
        cacheDir = new File(context.getCacheDir(), "ta");
        cacheDir.mkdirs();
    }

    public static File getCacheDir() {
        return cacheDir;
    }
}
