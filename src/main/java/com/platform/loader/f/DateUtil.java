package com.platform.loader.f;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * 当天日期，如20240131
     */
    public static String getDate() {
        // Locale.US keeps the digits ASCII. The date follows the device's default time zone, so
        // the day changes at local midnight.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
