package com.elravo.sdk.util;

import java.util.TimeZone;

public final class TimeZoneUtil {
    private TimeZoneUtil() {
    }

    /** The time zone as "GMT+08:00". */
    public static String getGmtTimeZone() {
        // Uses the raw offset, so daylight saving is ignored. For example, -330 minutes gives
        // "GMT-05:30".
        int offset = TimeZone.getDefault().getRawOffset() / 60000;
        char sign = offset < 0 ? '-' : '+';
        offset = Math.abs(offset);
        return String.format("GMT%c%02d:%02d", sign, offset / 60, offset % 60);
    }
}
