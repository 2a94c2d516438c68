package com.platform.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写，prefFile为文件名。带2的读取方法与同名方法读同一个文件。
 */
public class PrefUtils {

    private static SharedPreferences sp(Context context, String prefFile) {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(prefFile, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String prefFile, String key, int defValue) {
        return sp(context, prefFile).getInt(key, defValue);
    }

    public static int getInt2(Context context, String prefFile, String key, int defValue) {
        // Reads the same file and key as getInt, so values written by putInt are visible here.
        return getInt(context, prefFile, key, defValue);
    }

    public static void putInt(Context context, String prefFile, String key, int value) {
        // apply() writes asynchronously, so a crash right after may lose the value, but reads in
        // the same process see it at once.
        sp(context, prefFile).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String prefFile, String key, long defValue) {
        return sp(context, prefFile).getLong(key, defValue);
    }

    public static long getLong2(Context context, String prefFile, String key, long defValue) {
        // Same as getLong, with no separate storage.
        return getLong(context, prefFile, key, defValue);
    }

    public static void putLong(Context context, String prefFile, String key, long value) {
        sp(context, prefFile).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String prefFile, String key, String defValue) {
        return sp(context, prefFile).getString(key, defValue);
    }

    public static String getString2(Context context, String prefFile, String key, String defValue) {
        // Same as getString; defValue is returned when the key is absent.
        return getString(context, prefFile, key, defValue);
    }

    public static void putString(Context context, String prefFile, String key, String value) {
        // A null value removes the key, as in SharedPreferences.Editor.
        sp(context, prefFile).edit().putString(key, value).apply();
    }
}
