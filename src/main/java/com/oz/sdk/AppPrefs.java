/*
 * Keeps counters, timestamps and flags in SharedPreferences, mostly in the "app_info" file, and
 * answers time-window questions from them for session counting, popup gating and ad frequency
 * limits. Setters stamp System.currentTimeMillis() under a key, and the matching checks compare
 * that stamp with now using TimeUtils windows or calendar-day tests, so each check only sees what
 * its paired setter last wrote. Some timestamps are stored as strings and parsed back, while
 * others are stored as longs, so a key must be read with the type it was written with. The app-out
 * checks keep their state in AppSettings instead. canShowPopup chains SdkCore state,
 * isUnlockPromptDue and a listener count.
 */
package com.oz.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.oz.ad.AdConfigManager;
import com.oz.ad.AdPositionIds;
import com.oz.sdk.f.TimeUtils;
import com.oz.sdk.settings.AppSettings;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class AppPrefs {
    /**
     * 记录session ，每天只会记录一次
     */
    public static void recordSession(Context context) {
        SharedPreferences sp = context.getSharedPreferences("app_info", 0);
        int sessionCount = sp.getInt("s_c_c", 0);
        long lastTime = sp.getLong("s_c_c_t", 0);
        // The count tracks consecutive days with a session. For example, sessions on three days in
        // a row give 3, and a gap of one or more days brings it back to 1. Nothing is written on a
        // second call within the same day.
        if (lastTime == 0 && sessionCount == 0) {
            //第一天
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("s_c_c", 1);
            editor.putLong("s_c_c_t", System.currentTimeMillis());
            editor.commit();
        } else if (lastTime != 0 && AppPrefs.isYesterday(lastTime)) {
            //上次记录是昨天
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("s_c_c", sessionCount + 1);
            editor.putLong("s_c_c_t", System.currentTimeMillis());
            editor.commit();
        } else if (!(lastTime != 0 && TimeUtils.isSameDay(lastTime, System.currentTimeMillis(), TimeZone.getDefault()))) {
            //新的一天
            SharedPreferences.Editor editor = sp.edit();
            // Reached when the stored day is neither yesterday nor today, or when exactly one of
            // the two values is zero. The count restarts at 1 instead of continuing the run.
            editor.putInt("s_c_c", 1);
            editor.putLong("s_c_c_t", System.currentTimeMillis());
            editor.commit();
        }
    }

    /**
     * 今天是否记录过session
     */
    public static boolean isSessionToday(Context context) {
        SharedPreferences sp = context.getSharedPreferences("app_info", 0);
        long lastTime = sp.getLong("s_c_c_t", 0);
        if (lastTime != 0 && TimeUtils.isSameDay(lastTime, System.currentTimeMillis(), TimeZone.getDefault())) {
            return true;
        }
        return false;
    }

    /**
     * 获取session数量
     */
    public static int getSessionCount(Context context) {
        SharedPreferences sp = context.getSharedPreferences("app_info", 0);
        return sp.getInt("s_c_c", 0);
    }

    /**
     * 上次是否昨天
     */
    private static boolean isYesterday(long time) {
        // Moves the stored time forward one day and compares its day-of-year with today's. A stamp
        // from the 10th gives the 11th, so the result is true only when today is the 11th.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        //当前日期
        calendar.setTimeInMillis(System.currentTimeMillis());
        int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
        if (currentDay - day == 0) {
            return true;
        }
        return false;
    }

    public static boolean isUnionTimeExpired(Context context) {
        SharedPreferences sp = context.getSharedPreferences("app_info", 0);
        long lastTime = sp.getLong("e_m_unio_time", 0);
        long currentTime = System.currentTimeMillis();
        // The window is 21,600,000 ms, which is six hours and fits in an int. With no stored time,
        // lastTime is 0, the difference is the whole epoch time, and the result is expired.
        if (currentTime - lastTime >= 1000 * 60 * 60 * 6) {
            return true;
        }
        return false;
    }

    public static void setAnswerNotifyTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("app_info", 0);
        // Stored as a decimal string, not a long, because isAnswerNotifyRecent reads it with
        // getString and Long.parseLong.
        sp.edit().putString("answer_notify", String.valueOf(System.currentTimeMillis())).commit();
    }

    public static void setAnswerNotifyNum(Context context, int n) {
        SharedPreferences sp = context.getSharedPreferences("app_info", 0);
        sp.edit().putInt("answer_notify_num", n).commit();
    }

    public static int getAnswerNotifyNum(Context context) {
        SharedPreferences sp = context.getSharedPreferences("app_info", 0);
        return sp.getInt("answer_notify_num", 0);
    }

    public static boolean isAnswerNotifyRecent(Context context) {
        SharedPreferences sp = context.getSharedPreferences("app_info", 0);
        String date = sp.getString("answer_notify", "");
        // A missing value counts as not recent. An unparsable value falls through the swallowed
        // exception and also returns false.
        if (TextUtils.isEmpty(date)) {
            return false;
        }
        try {
            long c = Long.parseLong(date);
            if (TimeUtils.isWithinFiveMinutes(c)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static void setUnionTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("app_info", 0);
        // apply() writes asynchronously, unlike the commit() used by most setters here. A read
        // straight after still sees the new value through the in-memory preferences.
        sp.edit().putLong("e_m_unio_time", System.currentTimeMillis()).apply();
    }

    public static void setUnionState(Context context, int state) {
        SharedPreferences sp = context.getSharedPreferences("app_info", 0);
        sp.edit().putInt("e_m_unio", state).apply();
    }

    public static boolean isUnionStateSet(Context context) {
        SharedPreferences sp = context.getSharedPreferences("app_info", 0);
        // Only the value 1 counts as set. The default of -1 means the state was never stored.
        int weekNews = sp.getInt("e_m_unio", -1);
        return weekNews == 1 ? true : false;
    }


    public static boolean canShowPopup(Context context) {
        // The checks run in order and stop at the first failure. isUnlockPromptDue logs an event
        // and may bump its counter, so it runs only after the SdkCore check passes.
        if (!SdkCore.isDeviceSafe()) {
            return false;
        }
        if (!AppPrefs.isUnlockPromptDue(context)) {
            return false;
        }

        if (SdkCore.getDeviceListener().getCount() >= 30) {
            return false;
        }
        return true;
    }

    public static boolean isUnlockPromptDue(Context context) {
        SharedPreferences sp = context.getSharedPreferences("app_info", 0);
        int firstTime = sp.getInt("time_un_time_a", 0);
        boolean c = AppSettings.getInstance().getBoolean("withdraw_user");
        // Logs an analytics event on every call, before any early return. The event carries the
        // attempt count in its name and the listener count plus the withdraw flag as its value.
        MobclickAgent.onEvent(context, "ui_u_" + firstTime, SdkCore.getDeviceListener().getCount() + "_" + c);
        if (c) {
            return false;
        }
        // The first three checks always return false. Each check that comes at least ten minutes
        // (600,000 ms) after the last counted one raises the counter. Example, from zero state:
        // checks at minutes 0, 5, 10 and 20 count at 0, 10 and 20, but not at 5. The next check
        // after that returns true.
        if (firstTime < 3) {
            long lastTime = sp.getLong("time_un_last_a", 0);
            if (System.currentTimeMillis() - lastTime >= 1000 * 60 * 10) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("time_un_time_a", firstTime + 1);
                // apply() is called on the editor returned by putLong, which is the same editor,
                // so both values are saved together.
                editor.putLong("time_un_last_a", System.currentTimeMillis()).apply();
            }
            return false;
        }
        return true;
    }

    public static boolean isLauncherEnabled(Context context) {
        // A true "launcherDisable" setting wins over everything else. Otherwise the popup rules
        // decide, evaluated with SdkCore.getAppContext() instead of the context passed in.
        boolean d = AppSettings.getInstance().getBoolean("launcherDisable");
        if (d) {
            return false;
        }
        boolean e = AppPrefs.canShowPopup(SdkCore.getAppContext());
        if (e) {
            return true;
        }
        return false;
    }


    public static void setUnlockInStartTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("app_info", 0);
        sp.edit().putLong("un_in_s_time", System.currentTimeMillis()).commit();
    }

    public static long getUnlockInStartTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("app_info", 0);
        return sp.getLong("un_in_s_time", 0L);
    }

    public static boolean isTimeKeyExpired(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("app_info", 0);
        // Expects a string timestamp such as the one setStringTime writes. A missing or unparsable
        // value counts as expired, and a value within TimeUtils' ten-minute window counts as not
        // expired.
        String time = sp.getString(key, "");
        if (TextUtils.isEmpty(time)) {
            return true;
        }
        try {
            long c = Long.parseLong(time);
            if (TimeUtils.isWithinTenMinutes(c)) {
                return false;
            }
        } catch (Exception e) {
        }
        return true;
    }

    public static boolean isPermissionAgreed(Context context) {
        SharedPreferences sp = context.getSharedPreferences("app_info", 0);
        return sp.getBoolean("agree_permission", false);
    }

    public static void setPermissionAgreed(Context context) {
        SharedPreferences sp = context.getSharedPreferences("app_info", 0);
        sp.edit().putBoolean("agree_permission", true).commit();
    }

    public static boolean isAtbsExpired(Context context) {
        SharedPreferences sp = context.getSharedPreferences("app_info", 0);
        // Reads a long, so the key must have been written as a long, for example by setTimeForKey
        // or setLongTime. Zero means it was never set and counts as expired.
        long lastTime = sp.getLong("a_t_b_s", 0L);
        if (lastTime == 0) {
            return true;
        }
        if (TimeUtils.isWithinTenMinutes(lastTime)) {
            return false;
        }
        return true;
    }

    public static void incrementLockTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("app_info", 0);
        // Read-modify-write on one key, starting from 0 when absent. getLockTime reads the result
        // back.
        sp.edit().putInt("lock_time", sp.getInt("lock_time", 0) + 1).commit();
    }

    public static void setShowWindowTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("app_info", 0);
        sp.edit().putLong("show_w_n", System.currentTimeMillis()).commit();
    }

    /**
     * true：首次安装;false：非首次安装
     */
    public static boolean recordInstallTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("app_info", 0);
        long lastTime = sp.getLong("install_time", 0L);
        // Zero means no install time was recorded. Only the call that writes the time returns
        // true, so later calls keep the first value.
        if (lastTime == 0L) {
            sp.edit().putLong("install_time", System.currentTimeMillis()).commit();
            return true;
        }
        return false;
    }

    public static long getInstallTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("app_info", 0);
        return sp.getLong("install_time", 0L);
    }

    public static boolean shouldShowInterstitial(Context context) {
        SharedPreferences sp = context.getSharedPreferences("app_info", 0);
        long lastTime = sp.getLong("s_i_s_t", 0);
        // With no stored time only the count decides; otherwise the same-day check below applies
        // it, so a new day still reaches the reset.
        if (lastTime == 0) {
            return sp.getInt("s_i_s_c", 0) < AdConfigManager.getInstance().getSiCount();
        }
        // On the same day, reaching the configured daily cap blocks the show. On a new day the
        // count is reset to 1 and the method still goes on to the interval check below.
        if (TimeUtils.isSameDay(lastTime, System.currentTimeMillis(), TimeZone.getDefault())) {
            if (sp.getInt("s_i_s_c", 0) >= AdConfigManager.getInstance().getSiCount()) {
                return false;
            }
        } else {
            sp.edit().putInt("s_i_s_c", 1).commit();
        }
        // The gap since the stored time must reach getSiTime in milliseconds. For example, with
        // 60,000 configured and a stamp from 30 seconds ago, the result is false.
        if ((System.currentTimeMillis() - lastTime) < AdConfigManager.getInstance().getSiTime()) {
            return false;
        }
        return true;
    }

    public static boolean isInstallOverPeriod() {
        // Returns true while the stored install time falls within TimeUtils' ten-minute window. A
        // never-recorded time of 0 is passed through unchanged.
        long installTime = AppPrefs.getInstallTime(SdkCore.getAppContext());
        if (TimeUtils.isWithinTenMinutes(installTime)) {
            return true;
        }
        return false;
    }

    public static int getLockTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("app_info", 0);
        return sp.getInt("lock_time", 0);
    }

    /**
     * read 为 true 时读取标记，否则写入 f 并返回 false
     */
    public static boolean getOrSetEventFlag(Context context, boolean read, boolean f) {
        SharedPreferences sp = context.getSharedPreferences("app_info", 0);
        // In read mode the f argument is ignored. In write mode the result is always false,
        // whatever was stored.
        if (read) {
            return sp.getBoolean("ev_flag", false);
        }
        sp.edit().putBoolean("ev_flag", f).commit();
        return false;
    }

    public static void setTimeForKey(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("app_info", 0);
        sp.edit().putLong(key, System.currentTimeMillis()).commit();
    }

    public static boolean isIntervalElapsed(Context context, String key, int minutes) {
        SharedPreferences sp = context.getSharedPreferences("app_info", 0);
        long lastTime = sp.getLong(key, 0L);
        // A never-set key counts as elapsed. Otherwise the minute comparison is left to
        // TimeUtils.isElapsedMinutes.
        if (lastTime == 0) {
            return true;
        }
        if (TimeUtils.isElapsedMinutes(lastTime, minutes)) {
            return true;
        }
        return false;
    }

    public static boolean isToday(long l) {
        long current = System.currentTimeMillis();
        Date day = new Date(current);
        Date date = new Date(l);
        String format = "yyyy-MM-dd HH:mm:ss";
        // Builds today's bounds in the default time zone. It formats now, keeps the first 10
        // characters (the yyyy-MM-dd part), then parses that day at 00:00:00 and at 23:59:59 with
        // the same formatter.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        String format1 = dateFormat.format(day);
        String todayDate = format1.substring(0, 10);
        String startDate = todayDate + " 00:00:00";
        String endDate = todayDate + " 23:59:59";
        Date dayBegin = null, dayEnd = null;
        try {
            dayBegin = dateFormat.parse(startDate);
            dayEnd = dateFormat.parse(endDate);
        } catch (ParseException e) {
        }
        // Both comparisons are strict, so the given time must fall strictly between the two parsed
        // bounds.
        if (date.after(dayBegin) && date.before(dayEnd)) {
            return true;
        }
        return false;
    }

    public static void setBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences("app_info", 0);
        sp.edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean2(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences("app_info", 0);
        return sp.getBoolean(key, value);
    }

    public static boolean isKeyNotToday(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("app_info", 0);
        String time = sp.getString(key, "");
        // Expects a string timestamp. A missing or unparsable value counts as not today and
        // returns true.
        if (TextUtils.isEmpty(time)) {
            return true;
        }
        try {
            long c = Long.parseLong(time);
            if (isToday(c)) {
                return false;
            }
        } catch (Exception e) {
        }
        return true;
    }

    public static boolean isLongKeyExpired(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("app_info", 0);
        long time = sp.getLong(key, 0L);
        // Zero means never set and counts as expired. A value inside TimeUtils' six-hour window is
        // not expired.
        if (time == 0) {
            return true;
        }
        try {
            if (TimeUtils.isWithinSixHours(time)) {
                return false;
            }
        } catch (Exception e) {
        }
        return true;
    }

    public static boolean isOuterWorkRecent(Context context) {
        SharedPreferences sp = context.getSharedPreferences("app_info", 0);
        String date = sp.getString("outer_wk", "");
        // Paired with setOuterWorkTime, which stores a string. An empty or unparsable value means
        // not recent. Recent means within TimeUtils' ten-minute window.
        if (TextUtils.isEmpty(date)) {
            return false;
        }
        try {
            long c = Long.parseLong(date);
            if (TimeUtils.isWithinTenMinutes(c)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }


    public static void setOuterWorkTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("app_info", 0);
        sp.edit().putString("outer_wk", String.valueOf(System.currentTimeMillis())).commit();
    }

    public static boolean isOuterScenesRecent(Context context) {
        SharedPreferences sp = context.getSharedPreferences("app_info", 0);
        String date = sp.getString("outer_scenes", "");
        // Paired with setOuterScenesTime. This check uses the half-hour window rather than the
        // ten-minute one.
        if (TextUtils.isEmpty(date)) {
            return false;
        }
        try {
            long c = Long.parseLong(date);
            if (TimeUtils.isWithinHalfHour(c)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }


    public static void setOuterScenesTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("app_info", 0);
        sp.edit().putString("outer_scenes", String.valueOf(System.currentTimeMillis())).commit();
    }

    /**
     * Writes the string form that isTimeKeyExpired and isKeyNotToday parse back.
     */
    public static void setStringTime(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("app_info", 0);
        sp.edit().putString(key, String.valueOf(System.currentTimeMillis())).commit();
    }

    /**
     * Writes the long form that isLongKeyExpired, isIntervalElapsed and similar checks read.
     */
    public static void setLongTime(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("app_info", 0);
        sp.edit().putLong(key, System.currentTimeMillis()).commit();
    }

    public static boolean shouldShowAppOut() {
        // The gates run in order: the ad id must be configured, the main-in flag must be set, the
        // daily state is rolled over, then the interval and the count are checked.
        String outId = AdPositionIds.getAdId("ad_p_app_out");
        if (TextUtils.isEmpty(outId)) {
            Log.d("SharedPref", "showShowAppOut: app out id not set");
            return false;
        }
        boolean isMainIn = AppSettings.getInstance().getBooleanOr("is_app_main_in", false);
        if (!isMainIn) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        String dateToday = TimeUtils.getCurrentDate();
        String lastDate = AppSettings.getInstance().getStringOr("app_out_date", null);
        // When the saved date differs from today, the last show time and the count are cleared so
        // the day starts fresh. The very first call only saves the date.
        if (!TextUtils.isEmpty(lastDate)) {
            if (!TextUtils.equals(lastDate, dateToday)) {
                // new day
                AppSettings.getInstance().saveLong("app_out_time", 0L);
                AppSettings.getInstance().saveString("app_out_date", dateToday);
                AppSettings.getInstance().saveInt("app_out_count", 0);
            }
        } else {
            AppSettings.getInstance().saveString("app_out_date", dateToday);
        }

        long lastShowTime = AppSettings.getInstance().getLongOr("app_out_time", 0L);
        long elapse = currentTime - lastShowTime;
        long interval = AdConfigManager.getInstance().getAoInterval();
        // A cleared show time of 0 makes the elapsed time huge, so the interval check passes right
        // after a day rollover.
        if (elapse < interval) {
            return false;
        }

        int lastCount = AppSettings.getInstance().getInt("app_out_count");
        int count = AdConfigManager.getInstance().getAoCount();
        // The comparison is inclusive. With getAoCount at 3, stored counts 0 through 3 all return
        // true.
        return lastCount <= count;
    }

    public static void recordAppOutShown() {
        // Clearing is_app_main_in makes shouldShowAppOut return false until that flag is true
        // again. The method also stamps the show time for the interval and bumps the daily count.
        AppSettings.getInstance().saveBoolean("is_app_main_in", false);
        AppSettings.getInstance().saveLong("app_out_time", System.currentTimeMillis());
        AppSettings.getInstance().saveInt("app_out_count", AppSettings.getInstance().getInt("app_out_count") + 1);
    }

    public static int getHomeNs1Count(Context context) {
        // These counters live in the separate "huhuuid" preferences file, not in "app_info".
        SharedPreferences sp = context.getSharedPreferences("huhuuid", 0);
        return sp.getInt("ns1", 0);
    }

    public static void setNs1Count(Context context, int n) {
        SharedPreferences sp = context.getSharedPreferences("huhuuid", 0);
        sp.edit().putInt("ns1", n).commit();
    }

    public static int getHomeNs3Count(Context context) {
        SharedPreferences sp = context.getSharedPreferences("huhuuid", 0);
        return sp.getInt("ns3", 0);
    }

    public static boolean isLockScreenConfigEnabled(Context context) {
        SharedPreferences sp = context.getSharedPreferences("app_info", 0);
        // Defaults to true when the key was never written.
        return sp.getBoolean("lock_screen_config", true);
    }

    public static String getOaid(Context context) {
        // The oaid value lives in the "uuid" file and defaults to an empty string.
        SharedPreferences sp = context.getSharedPreferences("uuid", 0);
        return sp.getString("oaid", "");
    }

    public static void setOaid(Context context, String oaid) {
        SharedPreferences sp = context.getSharedPreferences("uuid", 0);
        sp.edit().putString("oaid", oaid).commit();
    }

    public static boolean isNewsFirst(Context context) {
        SharedPreferences sp = context.getSharedPreferences("news", 0);
        // Defaults to true until setNewsFirst stores a value.
        return sp.getBoolean("isfirst", true);
    }

    public static void setNewsFirst(Context context, boolean first) {
        SharedPreferences sp = context.getSharedPreferences("news", 0);
        sp.edit().putBoolean("isfirst", first).commit();
    }

    /**
     * 同一天内累加计数，否则重置为 1，并记录本次时间
     */
    public static void recordInterstitialShow(Context context) {
        SharedPreferences sp = context.getSharedPreferences("app_info", 0);
        SharedPreferences.Editor editor = sp.edit();
        // With no stored time the default 0 is compared against the epoch, so the first call
        // normally starts the count at 1. The timestamp is refreshed on every call, so the
        // same-day check always uses the latest show.
        if (TimeUtils.isSameDay(sp.getLong("s_i_i_s_t", 0L), System.currentTimeMillis(), TimeZone.getDefault())) {
            editor.putInt("s_i_i_s_c", sp.getInt("s_i_i_s_c", 0) + 1);
        } else {
            editor.putInt("s_i_i_s_c", 1);
        }
        editor.putLong("s_i_i_s_t", System.currentTimeMillis()).commit();
    }

    public static long getStoredTime(Context context, String key) {
        return 0L;
    }
}
