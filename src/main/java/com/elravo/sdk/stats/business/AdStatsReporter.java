/*
 * Static entry points that turn ad-loading milestones into StatsEvent records and hand each one to
 * TaskExecutor, so building and queueing happen off the caller's thread. Load results, node
 * fetches, node_tgc and verify events go to the engine's WA business stats manager under category
 * "hcfetch". Hc-bus, timing and content events go to the hc business stats manager. buildAdParams
 * supplies the shared ad_id, creative_type and app_name fields that the Runnable classes in this
 * package also copy onto their events.
 */
package com.elravo.sdk.stats.business;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.business.fetchad.FetchAdNode;
import com.elravo.sdk.common.model.StatsEvent;
import com.elravo.sdk.util.TaskExecutor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class AdStatsReporter {
    public static final String STATE_START = "start";
    public static final String STATE_LOADED = "loaded";
    public static final String STATE_ERROR = "error";

    /**
     * Records one fetch attempt as an "exc_fetch" event. With an adapter, the event is built from
     * it and price is its product's discount. Without one, the event is built from the task alone
     * and price stays -1, which String.valueOf writes as "-1.0".
     */
    public static void reportLoadResult(@NonNull final AdTask task, final String state, final int fetchResult, @Nullable final AdnAdapter adnAdapter, final long cost, final int items) {
        TaskExecutor.execute(4, new Runnable() {
            public void run() {
                double price = -1;
                StatsEvent event;
                if (adnAdapter != null) {
                    price = adnAdapter.getAdProduct().getDiscount();
                    event = WaStatsReporter.newAdEvent(adnAdapter, "hcfetch", "exc_fetch");
                } else {
                    event = new StatsEvent("hcfetch", "exc_fetch", task);
                }
                event.putValue("state", state);
                event.putInt("fr", fetchResult);
                event.putLong("cost", cost);
                event.putInt("items", items);
                event.putValue("price", String.valueOf(price));
                task.engine.getWaBusStats().enqueueEvent(event);
            }
        });
    }

    /**
     * The node is read inside the task, so the values recorded are those it holds when the task
     * runs, not when this is called. "items" carries getNodeType() and "priority" carries
     * getType().
     */
    public static void reportNodeFetch(@NonNull final AdTask task, final String state, final FetchAdNode node) {
        TaskExecutor.execute(4, new Runnable() {
            @Override
            public void run() {
                StatsEvent event = new StatsEvent("hcfetch", "node_fetch", task);
                event.putValue("state", state);
                event.putInt("items", node.getNodeType());
                event.putInt("priority", node.getType());
                task.engine.getWaBusStats().enqueueEvent(event);
            }
        });
    }

    /**
     * Emits a bare "node_tgc" event built from the adapter alone, with no extra fields.
     */
    public static void reportNodeTgc(@NonNull final AdTask task, @NonNull final AdnAdapter adnAdapter) {
        TaskExecutor.execute(4, new Runnable() {
            public void run() {
                StatsEvent event = WaStatsReporter.newAdEvent(adnAdapter, "hcfetch", "node_tgc");
                task.engine.getWaBusStats().enqueueEvent(event);
            }
        });
    }

    /**
     * The params map is built on the caller's thread before queueing. AdTimingEvent then sends the
     * three times to the hc business stats manager.
     */
    private static void reportConfigEvent(@NonNull final AdTask task, @NonNull final AdnInfo adnInfo, final long time1, final long time2, final long time3, @Nullable final AdnAdapter adnAdapter) {
        Map<String, String> params = buildAdParams(adnAdapter);
        TaskExecutor.execute(4, new AdTimingEvent(task, adnInfo, time1, time2, time3, params));
    }


    /**
     * The params map is filled completely before AdContentEvent is created, so the task sees the
     * "ad_content" key. params is null only when the adapter is null, and in that case
     * adResponseInfo is also null and the block below is skipped.
     */
    private static void reportConfigEventWithAd(@NonNull final AdTask task, @NonNull final AdnInfo adnInfo, final long time1, final long time2, final long time3, final long time4, final double price, @Nullable final AdnAdapter adnAdapter) {
        Map<String, String> params = buildAdParams(adnAdapter);

        AdProduct adResponseInfo = null;
        if (adnAdapter != null) {
            adResponseInfo = adnAdapter.getAdProduct();
        }
        if (adResponseInfo != null) {
            // The null default means a product without an entry under 1011 simply gets no
            // "ad_content" field.
            JSONObject jsonObject = adResponseInfo.store.getJSONObject(1011, null);
            if (params != null && jsonObject != null) {
                params.put("ad_content", jsonObject.toString());
            }
        }
        TaskExecutor.execute(4, new AdContentEvent(task, adnInfo, time1, time2, time3, time4, price, params));

    }

    /**
     * The verified flag is written as the string "1" or "0", and the adapter, when present,
     * supplies the event's ad fields.
     */
    public static void reportVerify(@NonNull final AdTask task, @Nullable final AdnAdapter adnAdapter, final boolean verified) {
        TaskExecutor.execute(4, new Runnable() {
            @Override
            public void run() {
                StatsEvent event;
                if (adnAdapter != null) {
                    event = WaStatsReporter.newAdEvent(adnAdapter, "hcfetch", "verify");
                } else {
                    event = new StatsEvent("hcfetch", "verify", task);
                }
                event.putValue("state", verified ? "1" : "0");
                task.engine.getWaBusStats().enqueueEvent(event);
            }
        });
    }

    /**
     * Unlike reportConfigEvent, the params are built inside the task. newUsEvent names the event
     * after the action.
     */
    public static void reportHcBusEvent(@NonNull final AdTask task, @NonNull final String action, @NonNull final AdnAdapter adnAdapter) {
        TaskExecutor.execute(4, new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = buildAdParams(adnAdapter);
                StatsEvent event = WaStatsReporter.newUsEvent(action, adnAdapter, params);
                task.engine.getHcBusStats().enqueueEvent(event);
            }
        });
    }

    /**
     * Codes that VideoEventStatsTask does not map still cost a queued task, but it returns without
     * queueing an event.
     */
    private static void reportVideoEvent(@NonNull AdTask task, @NonNull AdnAdapter adnAdapter, int eventType) {
        TaskExecutor.execute(4, new VideoEventStatsTask(eventType, adnAdapter, task));
    }

    /**
     * Only codes 5 to 7 produce an event; DownloadEventStatsTask drops any other code.
     */
    private static void reportDownloadEvent(@NonNull AdTask task, @NonNull AdnAdapter adnAdapter, int eventType) {
        TaskExecutor.execute(4, new DownloadEventStatsTask(eventType, adnAdapter, task));
    }

    /**
     * Returns null for a null adapter. Otherwise it returns a new HashMap on each call, so callers
     * may add keys, as reportConfigEventWithAd does. ad_id is filled from the product's
     * getIconUrl(), and creative_type from getPlatformType() as a decimal string, so 3 becomes
     * "3".
     */
    @Nullable
    public static Map<String, String> buildAdParams(@Nullable AdnAdapter adnAdapter) {
        if (adnAdapter == null) {
            return null;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("ad_id", adnAdapter.getAdProduct().getIconUrl());
        params.put("creative_type", String.valueOf(adnAdapter.getAdProduct().getPlatformType()));
        params.put("app_name", adnAdapter.getAdConfig().getAppName());
        return params;
    }

}

// 埋点上报
