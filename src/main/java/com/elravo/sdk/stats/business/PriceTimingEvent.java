/*
 * Runnable that, when run, hands three long values with the task and network info to
 * WaStatsReporter.newSendEvent and enqueues the returned event on the task engine's stats.
 */
package com.elravo.sdk.stats.business;

import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.common.model.StatsEvent;

final public class PriceTimingEvent implements Runnable {
    final AdTask task;
    final long firstValue;
    final long secondValue;
    final long thirdValue;
    final AdnInfo adnInfo;

    /**
     * The constructor takes adnInfo before the longs, but newSendEvent receives it ahead of
     * firstValue, secondValue and thirdValue in that order.
     */
    public PriceTimingEvent(AdTask task, AdnInfo adnInfo, long firstValue, long secondValue, long thirdValue) {
        this.task = task;
        this.adnInfo = adnInfo;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
    }

    @Override
    public void run() {
        StatsEvent event = WaStatsReporter.newSendEvent(task, adnInfo, firstValue, secondValue, thirdValue);
        task.engine.getWaBusStats().enqueueEvent(event);
    }
}
