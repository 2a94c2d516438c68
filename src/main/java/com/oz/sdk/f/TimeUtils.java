/*
 * Helpers for checking elapsed time and formatting times, built on System.currentTimeMillis and
 * Calendar. Each isWithin and isElapsed method subtracts startTime from now in milliseconds. Some
 * compare that difference strictly against a millisecond limit. Others first truncate it to whole
 * minutes and accept values up to and including the limit. A startTime in the future gives a
 * negative difference, which every isWithin method accepts.
 */
package com.oz.sdk.f;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Description: 时间工具
 */
public class TimeUtils {

    /**
     * 是否是一天内
     */
    public static boolean isWithinOneDay(long startTime) {
        // The comparison is strict, so exactly 24 hours after startTime already counts as outside.
        long current = System.currentTimeMillis();
        long diff = current - startTime;
        return diff < 24 * 60 * 60 * 1000;
    }

    public static boolean isWithinHalfHour(long startTime) {
        long current = System.currentTimeMillis();
        long diff = current - startTime;
        // The division is done on longs, so the value is cut to whole minutes before it widens to
        // float: 30 min 59 s gives 30 and passes, while 31 min gives 31 and fails.
        float minutes = diff / (60 * 1000);
        return minutes > 30 ? false : true;
    }

    public static boolean isWithinTwoHours(long startTime) {
        long current = System.currentTimeMillis();
        long diff = current - startTime;
        return diff < 2 * 60 * 60 * 1000;
    }

    public static boolean isWithinOneHour(long startTime) {
        long current = System.currentTimeMillis();
        long diff = current - startTime;
        float minutes = diff / (60 * 1000);
        return minutes > 60 ? false : true;
    }

    public static boolean isWithinSixHours(long startTime) {
        long current = System.currentTimeMillis();
        long diff = current - startTime;
        float minutes = diff / (60 * 1000);
        return minutes > 360 ? false : true;
    }

    public static boolean isWithinTenMinutes(long startTime) {
        long current = System.currentTimeMillis();
        long diff = current - startTime;
        return diff < 10 * 60 * 1000;
    }

    public static boolean isElapsedMinutes(long startTime, int minutes) {
        long current = System.currentTimeMillis();
        long diff = current - startTime;
        // The threshold is computed in int before it widens, so minutes must stay at or below
        // 35791. Reaching the threshold exactly counts as elapsed.
        return diff >= minutes * 60 * 1000;
    }

    public static boolean isWithinFiveMinutes(long startTime) {
        long current = System.currentTimeMillis();
        long diff = current - startTime;
        float minutes = diff / (60 * 1000);
        return minutes > 5 ? false : true;
    }

    public static boolean isWithinOneMinute(long startTime) {
        long current = System.currentTimeMillis();
        long diff = current - startTime;
        // Because of truncation, anything under 2 full minutes gives at most 1 and passes: 1 min
        // 59 s gives 1.
        float minutes = diff / (60 * 1000);
        return minutes > 1 ? false : true;
    }

    public static boolean isElapsedHours(long startTime, int hours) {
        long current = System.currentTimeMillis();
        long diff = current - startTime;
        // hours * 3,600,000 is int arithmetic, so hours must stay at or below 596.
        return diff >= hours * 60 * 60 * 1000;
    }

    public static boolean isSameDay(long timestamp1, long timestamp2, TimeZone timeZone) {
        long interval = timestamp1 - timestamp2;
        // The interval test rejects pairs 24 hours or more apart, and closer pairs are then
        // compared by local day number.
        return interval < 86400_000 && interval > -86400_000 && getDayIndex(timestamp1, timeZone) == getDayIndex(timestamp2, timeZone);
    }

    private static long getDayIndex(long timestamp, TimeZone timeZone) {
        // Shifts the instant by the zone's offset at that instant, daylight saving included, then
        // counts whole days since the epoch. With an offset of 28,800,000, the timestamp
        // 57,600,000 maps to day 1 and 50,000,000 maps to day 0.
        return (timestamp + timeZone.getOffset(timestamp)) / 86400000;
    }

    /**
     * 判断当前是否处于指定的时间区间
     *
     * @param startHour 开始时（24小时计时制）
     * @param endHour 结束时（24小时计时制）
     */
    public static boolean isInTimeRange(int startHour, int endHour) {
        // Both bounds are inclusive to the hour. With 9 and 17, times from 9:00 through 17:00
        // match and 17:01 does not. If startHour is greater than endHour, nothing matches.
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int currentMinutes = hour * 60 + minute;

        return currentMinutes >= startHour * 60 && currentMinutes <= endHour * 60;
    }

    public static String formatDuration(long seconds) {
        if (seconds <= 0) {
            return "00:00";
        }
        if (seconds < 60) {
            return String.format(Locale.getDefault(), "00:%02d", seconds % 60);
        }
        if (seconds < 60 * 60) {
            // Under an hour the result is minutes:seconds, so 125 gives 02:05. From an hour up,
            // 3725 gives 01:02:05.
            return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
        }
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }

    public static final String getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so the first month prints as 0, and no field is
        // zero-padded.
        return calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.MONTH) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static final long getScaledDelta(long startTime, long endTime) {
        // Integer division truncates, so 250 gives 2 and any span under 100 gives 0.
        return (endTime - startTime) / 100;
    }

}
