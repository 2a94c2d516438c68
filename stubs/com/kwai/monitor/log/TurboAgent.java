// Stand-in for the Kuaishou (kwai) monitor SDK: the real one reports the event to its ad server;
// this one only logs it.
package com.kwai.monitor.log;

import android.util.Log;

public class TurboAgent {
    public static void onNextDayStay() {
        Log.i("TurboAgent", "onNextDayStay");
    }
}
