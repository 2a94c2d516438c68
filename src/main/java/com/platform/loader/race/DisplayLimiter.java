package com.platform.loader.race;

import android.content.Context;

import com.platform.core.configure.AdStrategy;
import com.platform.loader.event.AdEventStore;

import java.util.Calendar;

/**
 * 展示限制：按AdEventStore中记录的首次展示事件（广告位10，代码位26）统计当天、最近一小时的展示数
 * 以及距上次展示的间隔（秒）。限制值为null或不大于0时不限制。
 */
public class DisplayLimiter {
    private static final DisplayLimiter instance = new DisplayLimiter();

    private DisplayLimiter() {
    }

    public static DisplayLimiter getInstance() {
        return instance;
    }

    public boolean isLimited(Context context, String unitId, AdStrategy strategy) {
        return isLimited(context, 10, unitId, null, strategy);
    }

    public boolean isLimited(Context context, String unitId, String placementId, AdStrategy strategy) {
        return isLimited(context, 26, unitId, placementId, strategy);
    }

    private boolean isLimited(Context context, int type, String unitId, String placementId, AdStrategy strategy) {
        if (strategy == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        // Adding 1 ms to the end makes a show recorded in this millisecond count too.
        long end = now + 1;
        AdEventStore store = AdEventStore.getInstance();
        Integer day = strategy.getShowLimitIn1Day();
        if (day != null && day > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(now);
            // The daily window starts at local midnight, not 24 hours ago.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // If the limit is 5, a fifth show today already blocks the sixth.
            if (store.countEvents(context, type, unitId, placementId, calendar.getTimeInMillis(), end) >= day) {
                return true;
            }
        }
        Integer hour = strategy.getShowLimitIn1Hour();
        if (hour != null && hour > 0
                && store.countEvents(context, type, unitId, placementId, now - 60 * 60 * 1000L, end) >= hour) {
            return true;
        }
        Integer interval = strategy.getShowInterval();
        return interval != null && interval > 0
                && store.countEvents(context, type, unitId, placementId, now - interval * 1000L, end) > 0;
    }
}
