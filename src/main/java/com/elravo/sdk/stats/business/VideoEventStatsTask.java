/*
 * Converts a video playback code into a "video" stats event carrying the ad's common fields and a
 * fixed video_start_type, then queues it on the hc business stats manager.
 * AdStatsReporter.reportVideoEvent runs it through TaskExecutor.
 */
package com.elravo.sdk.stats.business;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.common.model.StatsEvent;
import com.elravo.sdk.util.StringUtil;

import java.util.Map;

public final class VideoEventStatsTask implements Runnable {
    final int eventType;
    final AdnAdapter adnAdapter;
    final AdTask task;

    public VideoEventStatsTask(int eventType, AdnAdapter adnAdapter, AdTask task) {
        this.eventType = eventType;
        this.adnAdapter = adnAdapter;
        this.task = task;
    }

    @Override
    public void run() {
        String action;
        // Only codes 1, 4, 8 and 9 are mapped, so 8 becomes "video_pause". Any other code, for
        // example 2, returns without building or queueing an event.
        switch (eventType) {
            case 1:
                action = "video_start";
                break;
            case 4:
                action = "video_finish";
                break;
            case 8:
                action = "video_pause";
                break;
            case 9:
                action = "video_resume";
                break;
            default:
                return;
        }

        StatsEvent event = WaStatsReporter.newEventWithId("video", action, adnAdapter, eventType);
        // Set to "1" for every reported action, including finish, pause and resume, not only
        // start.
        event.putValue("video_start_type", "1");

        // The common fields are rebuilt from the adapter when the task runs, and values that fail
        // StringUtil.isNotEmpty are skipped.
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
