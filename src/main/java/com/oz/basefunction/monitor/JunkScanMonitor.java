/*
 * Singleton that creates a main-thread Handler and an AlarmMarker at class load; the private
 * constructor leaves the static instance as the only copy.
 */
package com.oz.basefunction.monitor;

import android.os.Handler;
import android.os.Looper;

import com.oz.alarm.AlarmMarker;

public class JunkScanMonitor {
    private static JunkScanMonitor instance = new JunkScanMonitor();
    private Handler handler = new Handler(Looper.getMainLooper());
    private AlarmMarker alarmScheduler = new AlarmMarker();

    private JunkScanMonitor() {
    }
}
