/*
 * Runnable that, when run, builds a "fetchad" event for the adapter through
 * WaStatsReporter.newAdEvent with an empty third argument and enqueues it on the stats of the
 * task's engine.
 */
package com.elravo.sdk.stats.business;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.common.model.StatsEvent;

public final class AdFillStatsTask implements Runnable {
    final AdnAdapter adapter;
    final AdTask task;

    public AdFillStatsTask(AdnAdapter adapter, AdTask task) {
        this.adapter = adapter;
        this.task = task;
    }

    @Override
    public final void run() {
        StatsEvent event = WaStatsReporter.newAdEvent(adapter, "fetchad", "");
        this.task.engine.getWaBusStats().enqueueEvent(event);
    }
}
