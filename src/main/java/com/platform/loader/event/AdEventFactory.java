/*
 * Builds an AdEvent in one call: the type goes to the constructor, and every other argument is
 * copied on through the setters.
 */
package com.platform.loader.event;

import com.platform.ta.api.event.AdError;

public class AdEventFactory {

    public static AdEvent createEvent(String requestId, int eventType, String scene,
                                      String unitId, int level, String placementId,
                                      long timestamp, AdError error) {
        AdEvent event = new AdEvent(eventType);
        event.setScene(scene);
        event.setRequestId(requestId);
        event.setUnitId(unitId);
        event.setLevel(level);
        event.setPlacementId(placementId);
        // This becomes the time that AdEventStore compares in its date-range counts.
        event.setTime(timestamp);
        event.setError(error);

        return event;
    }
}
