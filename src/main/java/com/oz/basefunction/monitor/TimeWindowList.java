/*
 * List of TimeWindow entries bound to a JunkScanMonitor, starting with one window from "15:00" to
 * "16:00".
 */
package com.oz.basefunction.monitor;

import java.util.ArrayList;

import com.oz.alarm.TimeWindow;

class TimeWindowList extends ArrayList<TimeWindow> {
    final JunkScanMonitor outer;

    TimeWindowList(JunkScanMonitor outer) {
        this.outer = outer;
        add(new TimeWindow("15:00", "16:00"));
    }
}
