/*
 * Runnable that, when run, passes four long values and one double, with the task and network info,
 * to WaStatsReporter.newReceiveEvent and enqueues the resulting event on the task engine's WaBus
 * stats.
 */
package com.elravo.sdk.stats.business;

import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.common.model.StatsEvent;

final public class AdReceiveEvent implements Runnable {
    final AdnInfo adnInfo;
    final long firstValue;
    final long secondValue;
    final long thirdValue;
    final long fourthValue;
    final double value;
    final AdTask task;

    /**
     * Arguments are stored as given and forwarded to newReceiveEvent in the same order, so callers
     * must keep firstValue through fourthValue in that order.
     */
    public AdReceiveEvent(AdTask task, AdnInfo adnInfo, long firstValue, long secondValue, long thirdValue, long fourthValue,
                          double value) {
        this.task = task;
        this.adnInfo = adnInfo;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.fourthValue = fourthValue;
        this.value = value;
    }

    @Override
    public void run() {
        StatsEvent event = WaStatsReporter.newReceiveEvent(task, this.adnInfo, firstValue, secondValue, thirdValue, fourthValue, value);
        this.task.engine.getWaBusStats().enqueueEvent(event);
    }
}
