/*
 * Builds a receive-type stats event on a background task and queues it on the engine's hc business
 * stats manager. The four times and the price go straight into WaStatsReporter.newReceiveEvent,
 * and the entries of the optional params map are then copied onto the event as extra fields.
 */
package com.elravo.sdk.stats.business;

import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.common.model.StatsEvent;
import com.elravo.sdk.util.StringUtil;

import java.util.Map;

public final class AdContentEvent implements Runnable {
    final AdTask task;
    final AdnInfo adnInfo;
    final long time1;
    final long time2;
    final long time3;
    final long time4;
    final double price;
    /**
     * Raw map that run reads as String keys and values; null means the event gets no extra fields.
     */
    final Map params;

    public AdContentEvent(AdTask task, AdnInfo adnInfo, long time1, long time2, long time3, long time4, double price, Map params) {
        this.task = task;
        this.adnInfo = adnInfo;
        this.time1 = time1;
        this.time2 = time2;
        this.time3 = time3;
        this.time4 = time4;
        this.price = price;
        this.params = params;
    }

    @Override
    public void run() {
        StatsEvent event = WaStatsReporter.newReceiveEvent(task, adnInfo, this.time1, this.time2, this.time3, this.time4, this.price);
        if (params != null) {
            for (Map.Entry<String, String> entry : ((Map<String, String>) params).entrySet()) {
                // Entries that fail StringUtil.isNotEmpty are left off, so a blank adapter field
                // never becomes an event field.
                if (StringUtil.isNotEmpty(entry.getValue())) {
                    event.putValue(entry.getKey(), entry.getValue());
                }
            }
        }
        task.engine.getHcBusStats().enqueueEvent(event);
    }
}
