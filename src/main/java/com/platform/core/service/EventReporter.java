/*
 * Forwards a statistics event to the sink set on AdService and does nothing when none is set; any
 * extra arguments are joined with '-' into one attachment string.
 */
package com.platform.core.service;

import android.content.Context;

import com.platform.ta.api.statistics.IStatistics;

public class EventReporter {
    public static void reportEvent(Context context, String eventCode, Object... objects) {
        IStatistics statistics = AdService.getStatistics(context);
        if (statistics == null) {
            return;
        }

        if (objects == null || objects.length == 0) {
            // No extra arguments means a null attachment.
            statistics.report(context, eventCode, null);
            return;
        }

        // Example: ("a", 3, null) gives "a-3-null".
        StringBuilder eventAttach = new StringBuilder();
        eventAttach.append(objects[0]);
        for (int i = 1; i < objects.length; i++) {
            eventAttach.append("-");
            eventAttach.append(objects[i]);
        }

        statistics.report(context, eventCode, eventAttach.toString());
    }
}
