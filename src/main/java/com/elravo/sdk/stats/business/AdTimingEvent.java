/*
 * Builds a send-type stats event from three times via WaStatsReporter.newSendEvent, adds the
 * non-empty extra params, and queues it on the engine's hc business stats manager. It is the
 * three-time counterpart of AdContentEvent, without a price.
 */
package com.elravo.sdk.stats.business;

import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.common.model.StatsEvent;
import com.elravo.sdk.util.StringUtil;

import java.util.Map;

public final class AdTimingEvent implements Runnable {
    final AdTask task;
    final AdnInfo adnInfo;
    final long time1;
    final long time2;
    final long time3;
    /**
     * Null means the event carries no extra fields.
     */
    final Map params;

    public AdTimingEvent(AdTask task, AdnInfo adnInfo, long time1, long time2, long time3, Map params) {
        this.task = task;
        this.adnInfo = adnInfo;
        this.time1 = time1;
        this.time2 = time2;
        this.time3 = time3;
        this.params = params;
    }

    @Override
    public void run() {
        StatsEvent event = WaStatsReporter.newSendEvent(task, adnInfo, this.time1, this.time2, this.time3);
        if (params != null) {
            for (Map.Entry<String, String> entry : ((Map<String, String>) params).entrySet()) {
                // Entries that fail StringUtil.isNotEmpty are skipped, so blank adapter fields are
                // not sent.
                if (StringUtil.isNotEmpty(entry.getValue())) {
                    event.putValue(entry.getKey(), entry.getValue());
                }
            }
        }
        task.engine.getHcBusStats().enqueueEvent(event);
    }
}
