/*
 * Persists cash-feature flags and values in the private SharedPreferences file "cash_sp", with one
 * static getter and setter per key. Every call reopens the file from the given Context, so the
 * class keeps no state of its own and calls with the same key always share one stored value.
 * Setters use commit(), which writes to disk synchronously on the calling thread before returning.
 * Boolean flags read as true until something stores false, the id reads as an empty string, and
 * time and tmoney read as zero.
 */
package com.ad.lib.cash.c;

import android.content.Context;
import android.content.SharedPreferences;

public class CashManager {

    /**
     * Because isFirst defaults to true, a fresh install counts as first until this stores false.
     */
    public static void setIsFirst(Context context, boolean isFirst) {
        SharedPreferences sp = context.getSharedPreferences("cash_sp", Context.MODE_PRIVATE);
        sp.edit().putBoolean("isfirst", isFirst).commit();
    }

    public static boolean isFirst(Context context) {
        SharedPreferences sp = context.getSharedPreferences("cash_sp", Context.MODE_PRIVATE);
        return sp.getBoolean("isfirst", true);
    }

    /**
     * The istoday flag is a separate key from wd_today; clearing one leaves the other true.
     */
    public static void setIsToday(Context context, boolean isToday) {
        SharedPreferences sp = context.getSharedPreferences("cash_sp", Context.MODE_PRIVATE);
        sp.edit().putBoolean("istoday", isToday).commit();
    }
    public static boolean isToday(Context context) {
        SharedPreferences sp = context.getSharedPreferences("cash_sp", Context.MODE_PRIVATE);
        return sp.getBoolean("istoday", true);
    }

    public static void setWdToday(Context context, boolean wdToday) {
        SharedPreferences sp = context.getSharedPreferences("cash_sp", Context.MODE_PRIVATE);
        sp.edit().putBoolean("wd_today", wdToday).commit();
    }

    public static boolean isWdToday(Context context) {
        SharedPreferences sp = context.getSharedPreferences("cash_sp", Context.MODE_PRIVATE);
        return sp.getBoolean("wd_today", true);
    }

    /**
     * Passing null removes the key in SharedPreferences, so a later getId returns the empty-string
     * default.
     */
    public static void setId(Context context, String id) {
        SharedPreferences sp = context.getSharedPreferences("cash_sp", Context.MODE_PRIVATE);
        sp.edit().putString("id", id).commit();
    }

    public static String getId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("cash_sp", Context.MODE_PRIVATE);
        return sp.getString("id", "");
    }

    /**
     * Stores the raw long with no unit conversion; getTime returns 0 until something is stored, so
     * 0 can mark never set.
     */
    public static void setTime(Context context, long time) {
        SharedPreferences sp = context.getSharedPreferences("cash_sp", Context.MODE_PRIVATE);
        sp.edit().putLong("time", time).commit();
    }

    public static long getTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("cash_sp", Context.MODE_PRIVATE);
        return sp.getLong("time", 0L);
    }

    /**
     * Only setTmoney should write this key, because reading a key stored as another type throws
     * ClassCastException.
     */
    public static int getTmoney(Context context) {
        SharedPreferences sp = context.getSharedPreferences("cash_sp", Context.MODE_PRIVATE);
        return sp.getInt("tmoney", 0);
    }

    public static void setTmoney(Context context, int tmoney) {
        SharedPreferences sp = context.getSharedPreferences("cash_sp", Context.MODE_PRIVATE);
        sp.edit().putInt("tmoney", tmoney).commit();
    }

    /**
     * red0 to red4 are independent keys, and each one defaults to true.
     */
    public static boolean isRed0(Context context) {
        SharedPreferences sp = context.getSharedPreferences("cash_sp", Context.MODE_PRIVATE);
        return sp.getBoolean("red0", true);
    }

    public static void setRed0(Context context, boolean red0) {
        SharedPreferences sp = context.getSharedPreferences("cash_sp", Context.MODE_PRIVATE);
        sp.edit().putBoolean("red0", red0).commit();
    }

    public static boolean isRed1(Context context) {
        SharedPreferences sp = context.getSharedPreferences("cash_sp", Context.MODE_PRIVATE);
        return sp.getBoolean("red1", true);
    }

    public static void setRed1(Context context, boolean red1) {
        // With a null context this setter silently writes nothing, as do setRed2, setRed3 and
        // setRed4.
        if (context == null) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences("cash_sp", Context.MODE_PRIVATE);
        sp.edit().putBoolean("red1", red1).commit();
    }

    public static boolean isRed2(Context context) {
        // With a null context this returns false rather than the stored default of true, as isRed3
        // and isRed4 also do.
        if (context == null) {
            return false;
        }

        SharedPreferences sp = context.getSharedPreferences("cash_sp", Context.MODE_PRIVATE);
        return sp.getBoolean("red2", true);
    }

    public static void setRed2(Context context, boolean red2) {

        if (context == null) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences("cash_sp", Context.MODE_PRIVATE);
        sp.edit().putBoolean("red2", red2).commit();
    }

    public static boolean isRed3(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences("cash_sp", Context.MODE_PRIVATE);
        return sp.getBoolean("red3", true);
    }

    public static void setRed3(Context context, boolean red3) {
        if (context == null) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences("cash_sp", Context.MODE_PRIVATE);
        sp.edit().putBoolean("red3", red3).commit();
    }

    public static boolean isRed4(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences("cash_sp", Context.MODE_PRIVATE);
        return sp.getBoolean("red4", true);
    }

    public static void setRed4(Context context, boolean red4) {
        if (context == null) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences("cash_sp", Context.MODE_PRIVATE);
        sp.edit().putBoolean("red4", red4).commit();
    }

    /**
     * webview0 to webview2 are three separate boolean keys, and each stays true until set to
     * false.
     */
    public static boolean isWebview0(Context context) {
        SharedPreferences sp = context.getSharedPreferences("cash_sp", Context.MODE_PRIVATE);
        return sp.getBoolean("webview0", true);
    }

    public static void setWebview0(Context context, boolean webview0) {
        SharedPreferences sp = context.getSharedPreferences("cash_sp", Context.MODE_PRIVATE);
        sp.edit().putBoolean("webview0", webview0).commit();
    }

    public static boolean isWebview1(Context context) {
        SharedPreferences sp = context.getSharedPreferences("cash_sp", Context.MODE_PRIVATE);
        return sp.getBoolean("webview1", true);
    }

    public static void setWebview1(Context context, boolean webview1) {
        SharedPreferences sp = context.getSharedPreferences("cash_sp", Context.MODE_PRIVATE);
        sp.edit().putBoolean("webview1", webview1).commit();
    }

    public static boolean isWebview2(Context context) {
        SharedPreferences sp = context.getSharedPreferences("cash_sp", Context.MODE_PRIVATE);
        return sp.getBoolean("webview2", true);
    }

    public static void setWebview2(Context context, boolean webview2) {
        SharedPreferences sp = context.getSharedPreferences("cash_sp", Context.MODE_PRIVATE);
        sp.edit().putBoolean("webview2", webview2).commit();
    }
}
