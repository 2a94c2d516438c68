/*
 * Turns a download event code into a "download" stats event carrying the ad's common fields and
 * queues it on the hc business stats manager. AdStatsReporter.reportDownloadEvent runs it through
 * TaskExecutor.
 */
package com.elravo.sdk.stats.business;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.common.model.StatsEvent;
import com.elravo.sdk.util.StringUtil;

import java.util.Map;

public final class DownloadEventStatsTask implements Runnable {
    final int eventType;
    final AdnAdapter adnAdapter;
    final AdTask task;

    public DownloadEventStatsTask(int eventType, AdnAdapter adnAdapter, AdTask task) {
        this.eventType = eventType;
        this.adnAdapter = adnAdapter;
        this.task = task;
    }

    @Override
    public void run() {
        String action;
        // Only codes 5, 6 and 7 are reported, so 6 becomes "download_fail". Any other code returns
        // before an event is built, and nothing is queued.
        switch (eventType) {
            case 5:
                action = "download_start";
                break;
            case 6:
                action = "download_fail";
                break;
            case 7:
                action = "download_success";
                break;
            default:
                return;
        }

        // The numeric code is passed along with the action name.
        StatsEvent event = WaStatsReporter.newEventWithId("download", action, adnAdapter, eventType);
        // The common fields are rebuilt from the adapter when the task runs, and empty values are
        // skipped.
        Map<String, String> params = AdStatsReporter.buildAdParams(adnAdapter);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (StringUtil.isNotEmpty(entry.getValue())) {
                    event.putValue(entry.getKey(), entry.getValue());
                }
            }
        }

        task.engine.getHcBusStats().enqueueEvent(event);
    }
}
