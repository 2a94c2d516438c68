/*
 * Runnable that, when run, passes "video", "ad_event", the adapter and the event type to
 * WaStatsReporter.newEventWithId and enqueues the returned event on the WaBus stats of the given
 * task's engine.
 */
package com.elravo.sdk.stats.business;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.common.model.StatsEvent;

final public class AdEventUploadTask implements Runnable {
    final AdTask task;
    final AdnAdapter adapter;
    final int eventType;

    public AdEventUploadTask(AdnAdapter adapter, int eventType, AdTask task) {
        this.adapter = adapter;
        this.eventType = eventType;
        this.task = task;
    }

    @Override
    public final void run() {
        StatsEvent event = WaStatsReporter.newEventWithId(
                "video", "ad_event", adapter, eventType);
        this.task.engine.getWaBusStats().enqueueEvent(event);
    }
}
