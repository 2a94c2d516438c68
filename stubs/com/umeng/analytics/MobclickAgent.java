// Stand-in for the Umeng analytics SDK's MobclickAgent (not served by any registry): keeps the
// events in memory, in the order they were sent, instead of uploading them.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

    private static final List<String> events = new ArrayList<>();

    public static synchronized void onEvent(Context context, String eventId) {
        events.add(eventId);
    }

    public static synchronized void onEvent(Context context, String eventId, String label) {
        events.add(eventId + ":" + label);
    }

    /** The events sent so far, as "id" or "id:label". */
    public static synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }
}
