/*
 * Runnable that records a bidding outcome: it starts an event through WaStatsReporter.createEvent
 * with "bidding", adds the request id, the price index and two 1/0 flags, and enqueues it on the
 * task engine's stats.
 */
package com.elravo.sdk.stats.business;

import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.common.model.StatsEvent;

final public class BidNotifyEvent implements Runnable {
    final AdnInfo adnInfo;
    final AdTask task;
    final String requestId;
    final int priceIndex;
    final boolean success;

    public BidNotifyEvent(AdnInfo adnInfo, AdTask task, String requestId, int priceIndex, boolean success) {
        this.adnInfo = adnInfo;
        this.task = task;
        this.requestId = requestId;
        this.priceIndex = priceIndex;
        this.success = success;
    }

    @Override
    public void run() {
        StatsEvent event = WaStatsReporter.createEvent("bidding", "", adnInfo, task);
        event.putValue("request_id", this.requestId);
        event.putInt("price_index", this.priceIndex);
        event.putValue("result", success ? "1" : "0");
        // hasCache is read when run executes, not when the task is built, so this flag reflects
        // cache state at that later moment.
        event.putValue("bid_win_sticky_top", this.adnInfo.hasCache() ? "1" : "0");

        this.task.engine.getWaBusStats().enqueueEvent(event);
    }
}
