/*
 * Runnable that records a cache readiness query: it builds a "cache"/"ask_ready" event directly,
 * without WaStatsReporter, stores the given string and a 1/0 result, and enqueues it on the
 * engine's stats.
 */
package com.elravo.sdk.stats.business;

import com.elravo.sdk.business.engine.AdEngineBase;
import com.elravo.sdk.common.model.StatsEvent;

final public class CacheReadyStatsTask implements Runnable {
    final String value;
    final boolean ready;
    final AdEngineBase engine;

    public CacheReadyStatsTask(String value, boolean ready, AdEngineBase engine) {
        this.value = value;
        this.ready = ready;
        this.engine = engine;
    }

    @Override
    public void run() {
        StatsEvent event = new StatsEvent("cache", "ask_ready");
        event.putValue("", this.value);
        event.putValue("result", this.ready ? "1" : "0");
        engine.getWaBusStats().enqueueEvent(event);
    }
}
