/*
 * Turns ad-loading, bidding, caching, tracking and video-playback happenings into StatsEvent
 * records and hands each one to the engine's stats manager for queuing. Almost every report method
 * captures its arguments in a Runnable and passes it to TaskExecutor.execute with the same first
 * argument, so the event is assembled and enqueued inside that Runnable and not in the caller.
 * Events get their common keys from two builders that both end in newEventFull: newAdEvent reads
 * an adapter's AdProduct, and buildConfigEvent reads an AdTask plus an AdnInfo. Most events go to
 * getWaBusStats, while the task-state event goes to getWaPerfStats. The class keeps no static
 * fields, so its methods can be called in any order.
 */
package com.elravo.sdk.stats.business;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.AdError;
import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.Adn;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdEngineBase;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.business.fetchad.FetchAdNode;
import com.elravo.sdk.common.model.StatsEvent;
import com.elravo.sdk.constant.AdConstants;
import com.elravo.sdk.util.StringUtil;
import com.elravo.sdk.util.TaskExecutor;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, and the nested runnables hold whatever values an event needs when it is
 * finally built.
 */
public final class WaStatsReporter {

    /**
     * Schedules a PostEventTask, whose build method creates a fetchad event carrying only err_code
     * besides what the task-level StatsEvent constructor adds.
     */
    private static void postEventTask(@NonNull final AdTask task, @NonNull final String eventName, final int errCode) {
        TaskExecutor.execute(4, new PostEventTask(task, eventName, errCode));
    }

    /**
     * The parameter order here differs from PostEventDetailTask's constructor: errCode is moved
     * ahead of priority, and dspId moves to the end. Keep both lists in step when adding
     * arguments.
     */
    private static void postEventTaskDetail(@NonNull final AdTask task, @NonNull final String eventName, @AdConstants.ResultCode final int priority, @Nullable final String dspId, final int errCode,
                                            final long ecpm, final int bidType) {
        TaskExecutor.execute(4, new PostEventDetailTask(task, eventName, errCode, priority, ecpm, bidType, dspId));
    }

    /**
     * Schedules an AdFillStatsTask; note that its constructor takes the adapter before the task,
     * the reverse of this method's parameters.
     */
    private static void postCacheAsset(@NonNull final AdTask task, @NonNull final AdnAdapter adapter) {
        TaskExecutor.execute(4, new AdFillStatsTask(adapter, task));
    }

    /**
     * Needs only an engine, not a task, so it can report cache readiness outside any single load
     * task; the constructor receives action and flag before the engine.
     */
    private static void postCacheEvent(@NonNull final AdEngineBase engine, final String action, final boolean dataReady) {
        TaskExecutor.execute(4, new CacheReadyStatsTask(action, dataReady, engine));
    }

    /**
     * Schedules StatsRunnable, which emits loadad/ad_load with the task's load type and ad type.
     */
    private static void postLoadState(@NonNull final AdTask task) {
        TaskExecutor.execute(4, new StatsRunnable(task));
    }

    /**
     * Schedules TaskStatsRunnable. Unlike every event this class builds itself, that event goes to
     * getWaPerfStats rather than getWaBusStats.
     */
    private static void postTaskStats(@NonNull final AdTask task) {
        TaskExecutor.execute(4, new TaskStatsRunnable(task));
    }

    /**
     * The config moves to the front and the flag to the end when BidNotifyEvent is constructed, so
     * watch the argument order when changing either side.
     */
    private static void postBoolEvent(@NonNull final AdTask task, @NonNull String logger, final boolean backToStick, @NonNull final AdnInfo config, final int priority) {
        TaskExecutor.execute(4, new BidNotifyEvent(config, task, logger, priority, backToStick));
    }

    /**
     * Passes the three timing values and the price straight through to AdReceiveEvent in the same
     * order they arrive.
     */
    private static void postReceiveCost(@NonNull final AdTask task, @NonNull final AdnInfo config, final long rtCost, final long rlCost,
                                        final long frsCost, final long frrCost, final double price) {
        TaskExecutor.execute(4, new AdReceiveEvent(task, config, rtCost, rlCost, frsCost, frrCost, price));
    }

    /**
     * Passes the send-side timings to PriceTimingEvent in the order they arrive; unlike
     * postReceiveCost, no price is involved.
     */
    private static void postSendCost(@NonNull final AdTask task, @NonNull final AdnInfo config, final long slsCost, final long frsCost,
                                     final long frrCost) {
        TaskExecutor.execute(4, new PriceTimingEvent(task, config, slsCost, frsCost, frrCost));
    }

    /**
     * The event's identity keys come from the adapter's product through newAdEvent when an adapter
     * is given; otherwise it falls back to the task-level StatsEvent constructor. Error codes are
     * attached only when an AdError is supplied.
     */
    public static void reportFetchResult(@NonNull final AdTask task, @AdConstants.ResultCode final int result,
                                         @Nullable final AdnAdapter adapter, @Nullable final AdError error) {
        TaskExecutor.execute(4, new Runnable() {
            @Override
            public void run() {
                StatsEvent event;
                if (adapter != null) {
                    event = newAdEvent(adapter, "fetchad", "ad_fetch_res");
                } else {
                    event = new StatsEvent("fetchad", "ad_fetch_res", task);
                }
                // The result code is stored as text, so a result of -1 is written as "-1".
                event.putValue("state", String.valueOf(result));
                if (error != null) {
                    event.putInt("e_code", error.getErrorCode());
                    event.putInt("e_sub_code", error.getErrorSubCode());
                }
                // Enqueueing comes last so the stats manager only ever receives a fully populated
                // event.
                task.engine.getWaBusStats().enqueueEvent(event);
            }
        });
    }

    // 统计sdk加载广告事件
    public static void reportLoadAd(@NonNull final AdTask task) {
        TaskExecutor.execute(4, new Runnable() {
            @Override
            public void run() {
                String event = null;
                // Only two load types are reported: 1 maps to ad_get and 2 maps to ad_preload. Any
                // other value leaves event null.
                switch (task.loadType) {
                    case 1:
                        event = "ad_get";
                        break;
                    case 2:
                        event = "ad_preload";
                        break;
                    default:
                        break;
                }
                // An unmapped load type ends the runnable here, so nothing is enqueued for it.
                if (event == null) {
                    return;
                }
                StatsEvent statsEvent = new StatsEvent("loadad", event, task);
                statsEvent.putInt("load_type", task.loadType);
                task.engine.getWaBusStats().enqueueEvent(statsEvent);
            }
        });
    }

    public static void reportLoadResult(@NonNull final AdTask task, @Nullable final String event,
                                        @Nullable final AdnAdapter adapter, @Nullable final AdError error) {

        TaskExecutor.execute(4, new Runnable() {
            @Override
            public void run() {
                // When StringUtil.isNotEmpty rejects the event name, the runnable does nothing. It
                // is still scheduled, because the check runs inside it.
                if (StringUtil.isNotEmpty(event)) {
                    // Elapsed time is measured when the runnable runs, not when the report was
                    // requested, so any executor queueing delay is included. task.createTime must
                    // come from the same uptime clock. For example, createTime 10000 and an uptime
                    // of 10450 at run time gives a cost of 450.
                    long costTime = SystemClock.uptimeMillis() - task.createTime;
                    StatsEvent statsEvent;
                    if (adapter == null) {
                        statsEvent = new StatsEvent("loadad", event, task);
                    } else {
                        statsEvent = newAdEvent(adapter, "loadad", event);
                    }
                    statsEvent.putInt("load_type", task.loadType);
                    statsEvent.putLong("cost", costTime);
                    if (error != null) {
                        statsEvent.putInt("e_code", error.getErrorCode());
                        statsEvent.putInt("e_sub_code", error.getErrorSubCode());
                    }
                    task.engine.getWaBusStats().enqueueEvent(statsEvent);
                }
            }
        });
    }

    public static void reportMediaFetch(@NonNull final AdEngineBase engine, final boolean fetchNet, final boolean useSdCard, final boolean fetchLocalResource) {
        // With this shorter form, fetch_step is always "0" and cost is always "-1".
        reportMediaFetchDetail(engine, fetchNet, useSdCard, fetchLocalResource, 0, -1);
    }

    public static void reportMediaFetchDetail(@NonNull final AdEngineBase engine, final boolean fetchNet, final boolean useSdCard,
                                              final boolean fetchLocalResource, final int failStep, final long downLoadTime) {
        TaskExecutor.execute(4, new Runnable() {
            @Override
            public void run() {
                // LinkedHashMap keeps insertion order, so addEvent sees the keys in exactly the
                // order they are put here.
                Map<String, String> extra = new LinkedHashMap<>();
                // Key names don't follow the parameter names: useSdCard feeds force_u, fetchNet
                // feeds back_url, and fetchLocalResource feeds fetch_all. Each flag is encoded as
                // "1" or "0".
                extra.put("force_u", useSdCard ? "1" : "0");
                extra.put("back_url", fetchNet ? "1" : "0");
                extra.put("fetch_all", fetchLocalResource ? "1" : "0");
                extra.put("fetch_step", String.valueOf(failStep));
                extra.put("cost", String.valueOf(downLoadTime));
                // Unlike the other reports, this one uses the manager's addEvent with a plain map
                // instead of building a StatsEvent.
                engine.getWaBusStats().addEvent("mediation", "ad_media", extra);
            }
        });
    }


    public static void reportFetchError(@NonNull final AdTask task, @Nullable final AdnInfo config, final int errCode, final int subErrCode) {
        TaskExecutor.execute(4, new Runnable() {
            @Override
            public void run() {
                StatsEvent event;
                // With no config there is nothing to take adn or placement fields from, so a
                // task-level event is used. Otherwise buildConfigEvent fills them from the config.
                if (config == null) {
                    event = new StatsEvent("fetchad", "ad_error", task);
                } else {
                    event = buildConfigEvent("fetchad", "ad_error", config, task);
                }
                event.putInt("e_code", errCode);
                event.putInt("e_sub_code", subErrCode);
                task.engine.getWaBusStats().enqueueEvent(event);
            }
        });
    }

    public static void reportBidPrice(@NonNull final AdTask task, @NonNull final String transactionId, @AdConstants.ResultCode final int priority,
                                      @Nullable final String searchId, @NonNull final AdnInfo config, final double price, final long time) {
        // The action is chosen on the caller's side before anything is scheduled: priority -1
        // gives ad_price_timeout, 1 gives ad_price_receive and 0 gives ad_price_error.
        String action = null;
        switch (priority) {
            case -1: {
                action = "ad_price_timeout";
                break;
            }
            case 1: {
                action = "ad_price_receive";
                break;
            }
            case 0: {
                action = "ad_price_error";
                break;
            }
            default:
                break;
        }
        // Any other priority returns before scheduling, so no runnable is created for it.
        if (action == null) {
            return;
        }
        // The anonymous Runnable can capture only effectively final locals, and action is
        // reassigned inside the switch, so it is copied into a final variable first.
        final String event = action;
        TaskExecutor.execute(4, new Runnable() {
            @Override
            public void run() {
                StatsEvent statsEvent = buildConfigEvent("bidding", event, config, task);
                statsEvent.putValue("request_id", transactionId);
                statsEvent.putInt("bidding_type", config.getBidType());
                // price_se_tp is present only when the config's bid type is 2; its value is taken
                // from the task's bidding mode.
                if (config.getBidType() == 2) {
                    statsEvent.putInt("price_se_tp", task.getBiddingMode());
                }
                // Price and response time are written only for the receive case. For example, a
                // price of 1.5 becomes "1.5" through String.valueOf(double).
                if (priority == 1) {
                    statsEvent.putValue("price", String.valueOf(price));
                    statsEvent.putLong("price_re_cost", time);
                }
                // A missing or empty search id leaves the key out instead of writing an empty
                // value.
                if (StringUtil.isNotEmpty(searchId)) {
                    statsEvent.putValue("search_id", searchId);
                }
                task.engine.getWaBusStats().enqueueEvent(statsEvent);
            }
        });
    }

    public static void reportBidSend(@NonNull final AdTask task, @NonNull final String requestId, @NonNull final AdnInfo config) {
        TaskExecutor.execute(4, new Runnable() {
            @Override
            public void run() {
                // Carries only the config-derived keys plus the request id; no price or timing
                // exists yet at the send step.
                StatsEvent statsEvent = buildConfigEvent("bidding", "ad_price_send", config, task);
                statsEvent.putValue("request_id", requestId);
                task.engine.getWaBusStats().enqueueEvent(statsEvent);
            }
        });
    }

    public static void reportBidResult(@NonNull final AdTask task, @AdConstants.ResultCode final int resultCode, @Nullable final Adn bidWinner) {
        TaskExecutor.execute(4, new Runnable() {
            @Override
            public void run() {
                StatsEvent statsEvent = new StatsEvent("bidding", "task_bid_result", task);
                // The state key is always written; the winner fields below appear only when a
                // winner is given.
                statsEvent.putInt("state", resultCode);

                if (bidWinner != null) {
                    // All winner fields come from the winning Adn's AdnInfo, not from the task, so
                    // they describe the winner even when the task was set up for another node.
                    final AdnInfo config = bidWinner.getAdnInfo();
                    statsEvent.putInt("bid_win_ad_type", config.adType);
                    statsEvent.putValue("bid_win_node_pid", config.getPlacementId());
                    statsEvent.putInt("bid_win_adn_id", config.getAdnId());
                    statsEvent.putInt("bid_win_bid_type", config.getBidType());
                    // hasCache is encoded as "1" or "0" under bid_win_sticky_top.
                    statsEvent.putValue("bid_win_sticky_top", config.hasCache() ? "1" : "0");
                    statsEvent.putValue("bid_win_adn_name", config.getAdnName());
                    // cacheCount is reported as priority, the same field buildConfigEvent places
                    // under the priority key.
                    statsEvent.putInt("bid_win_priority", config.cacheCount);
                }
                task.engine.getWaBusStats().enqueueEvent(statsEvent);
            }
        });
    }

    /**
     * Package-level entry to buildConfigEvent; its first argument is the module name.
     */
    static StatsEvent createEvent(final String event, final String action, final AdnInfo config, final AdTask task) {
        return buildConfigEvent(event, action, config, task);
    }

    /**
     * Builds the event immediately and returns it, leaving enqueueing to the caller. Each cost is
     * written only when it is positive, so zero or negative values are left out. For example,
     * slsCost 0, frsCost 35 and frrCost -1 produce only frscost "35".
     */
    public static StatsEvent newSendEvent(@NonNull final AdTask task, @NonNull final AdnInfo config, final long slsCost, final long frsCost, final long frrCost) {
        StatsEvent statsEvent = buildConfigEvent("fetchad", "ad_send", config, task);
        if (slsCost > 0) {
            statsEvent.putValue("slcost", String.valueOf(slsCost));
        }
        if (frsCost > 0) {
            statsEvent.putValue("frscost", String.valueOf(frsCost));
        }
        if (frrCost > 0) {
            statsEvent.putValue("frrcost", String.valueOf(frrCost));
        }
        return statsEvent;
    }

    public static StatsEvent newReceiveEvent(@NonNull final AdTask task, @NonNull final AdnInfo config, final long reqTCost,
                                             final long receiveTCost, final long frsCost, final long frrCost, final double price) {
        // Positive request time goes under cost and positive receive time under rlcost. Zero or
        // negative values of either are left out.
        StatsEvent statsEvent = buildConfigEvent("fetchad", "ad_receive", config, task);
        if (reqTCost > 0) {
            statsEvent.putValue("cost", String.valueOf(reqTCost));
        }
        if (receiveTCost > 0) {
            statsEvent.putValue("rlcost", String.valueOf(receiveTCost));
        }
        if (frsCost > 0) {
            statsEvent.putValue("frscost", String.valueOf(frsCost));
        }
        if (frrCost > 0) {
            statsEvent.putValue("frrcost", String.valueOf(frrCost));
        }
        // Price is always written, even when zero; String.valueOf turns 0.0 into "0.0".
        statsEvent.putValue("price", String.valueOf(price));
        return statsEvent;
    }

    private static void reportTrackAd(@NonNull final AdEngineBase engine, final String event, final String logType, @Nullable final String searchId,
                                      @Nullable final String ideaId, @Nullable final String dspId, @Nullable final String dspIdV, @Nullable final String clickUrl, @Nullable final String code, final int tCount) {
        TaskExecutor.execute(4, new Runnable() {
            @Override
            public void run() {
                // Uses the two-argument StatsEvent constructor, so the event is not tied to any
                // task. The engine is passed in directly for the same reason.
                StatsEvent statsEvent = new StatsEvent("trackad", event);
                statsEvent.putValue("logtype", logType);
                // Each optional identifier is added only when non-empty, so absent values never
                // appear as empty keys.
                if (StringUtil.isNotEmpty(searchId)) {
                    statsEvent.putValue("search_id", searchId);
                }
                if (StringUtil.isNotEmpty(ideaId)) {
                    statsEvent.putValue("idea_id", ideaId);
                }
                if (StringUtil.isNotEmpty(dspId)) {
                    statsEvent.putValue("dsp_name", dspId);
                }
                if (StringUtil.isNotEmpty(dspIdV)) {
                    statsEvent.putValue("dsp_name_v", dspIdV);
                }
                if (StringUtil.isNotEmpty(clickUrl)) {
                    statsEvent.putValue("clickurl", clickUrl);
                }
                statsEvent.putInt("t_count", tCount);
                // code is written without the emptiness check applied to the other optional
                // strings, unlike reportWebTrack.
                statsEvent.putValue("code", code);
                engine.getWaBusStats().enqueueEvent(statsEvent);
            }
        });
    }

    private static void reportWebTrack(@NonNull final AdEngineBase engine, @NonNull final String pcsSce, final String logType, @Nullable final String searchId, @Nullable final String ideaId,
                                       @Nullable final String dspId, @Nullable final String clickUrl, @Nullable final String code, final int tCount) {
        TaskExecutor.execute(4, new Runnable() {
            @Override
            public void run() {
                // The manager is fetched once at the start of the runnable and reused for the
                // final enqueue.
                WaStatsManager waStatsManager = engine.getWaBusStats();
                StatsEvent statsEvent = new StatsEvent("trackad", "web_track_pro");
                statsEvent.putValue("logtype", logType);
                if (StringUtil.isNotEmpty(searchId)) {
                    statsEvent.putValue("search_id", searchId);
                }
                if (StringUtil.isNotEmpty(ideaId)) {
                    statsEvent.putValue("idea_id", ideaId);
                }
                if (StringUtil.isNotEmpty(dspId)) {
                    statsEvent.putValue("dsp_name", dspId);
                }
                // pcs_sce is always written, since it is the one required argument besides the
                // engine.
                statsEvent.putValue("pcs_sce", pcsSce);
                if (StringUtil.isNotEmpty(clickUrl)) {
                    statsEvent.putValue("clickurl", clickUrl);
                }
                statsEvent.putInt("t_count", tCount);
                // Unlike reportTrackAd, code is skipped here when empty.
                if (StringUtil.isNotEmpty(code)) {
                    statsEvent.putValue("code", code);
                }
                waStatsManager.enqueueEvent(statsEvent);
            }
        });
    }

    private static void postEventId(@NonNull final AdTask task, @NonNull final AdnAdapter adapter, final int eventId) {
        // Schedules an AdEventUploadTask; its constructor takes the adapter and event id before
        // the task.
        TaskExecutor.execute(4, new AdEventUploadTask(adapter, eventId, task));
    }

    public static StatsEvent newEventWithId(@NonNull final String module, @NonNull final String action, @NonNull final AdnAdapter adapter, final int eventId) {
        // Starts from the adapter-based common keys and adds only the numeric event id.
        StatsEvent event = newAdEvent(adapter, module, action);
        event.putInt("event_id", eventId);
        return event;
    }

    private static void reportRawData(@NonNull final AdTask task, @NonNull final AdnAdapter adapter) {
        TaskExecutor.execute(4, new Runnable() {
            @Override
            public void run() {
                AdProduct product = adapter.getAdProduct();
                StatsEvent event = newAdEvent(adapter, "rawdata", "ad_asset");
                // src is read from the product's store with an empty-string default, so the key is
                // always present.
                event.putValue("src", product.store.get(111, ""));
                event.putValue("id", product.getIconUrl());
                event.putValue("a_title", product.getTitle());
                event.putValue("a_desc", product.getDescription());
                event.putValue("a_avrn", product.getSummary());
                // The logo URL is added only when a logo image exists and its URL is non-empty.
                if (product.getLogoImage() != null) {
                    String a_icon = product.getLogoImage().getUrl();
                    if (StringUtil.isNotEmpty(a_icon)) {
                        event.putValue("a_icon", a_icon);
                    }
                }
                // getImages only decides whether a cover is attempted; the URLs actually joined
                // come from a separate store entry, which may be absent.
                if (product.getImages() != null) {
                    StringBuilder sb = new StringBuilder();
                    List<String> images = product.store.get(301, (List<String>) null);
                    if (images != null) {
                        for (int i = 0; i < images.size(); i++) {
                            // Each URL is followed by ';', the last one included. For example,
                            // ["a", "b"] becomes "a;b;".
                            sb.append(images.get(i) + ";");
                        }
                    }
                    String a_cover = sb.toString();
                    // When no URLs were joined, the builder is empty and no a_cover key is
                    // written.
                    if (StringUtil.isNotEmpty(a_cover)) {
                        event.putValue("a_cover", a_cover);
                    }
                }
                event.putValue("a_cta", product.getButtonLabel());
                // The discount value is stored as text under a_price.
                event.putValue("a_price", String.valueOf(product.getDiscount()));
                task.engine.getWaBusStats().enqueueEvent(event);
            }
        });
    }

    public static void reportAdAction(@NonNull final AdTask task, @NonNull final String event, @NonNull final AdnAdapter adapter) {
        TaskExecutor.execute(4, new Runnable() {
            @Override
            public void run() {
                Map<String, String> extra = null;
                final AdProduct product = adapter.getAdProduct();
                // Title and description are attached only for ad_show, ad_show_adn and ad_click.
                // Comparing from the constant side keeps this check from throwing on a null event.
                if ("ad_show".equals(event) || "ad_show_adn".equals(event) || "ad_click".equals(event)) {
                    extra = new HashMap<String, String>();
                    extra.put("a_title", product.getTitle());
                    extra.put("a_desc", product.getDescription());
                }
                // For other actions extra stays null, which newUsEvent accepts and skips.
                StatsEvent statsEvent = newUsEvent(event, adapter, extra);
                task.engine.getWaBusStats().enqueueEvent(statsEvent);
            }
        });
    }

    /**
     * Builds a usead event with the adapter's common keys and copies only the args whose values
     * are non-empty. For example, {a_title: "Sale", a_desc: ""} adds only a_title.
     */
    public static StatsEvent newUsEvent(@NonNull final String event, @NonNull final AdnAdapter adapter, @Nullable Map<String, String> args) {
        StatsEvent statsEvent = newAdEvent(adapter, "usead", event);
        // A null map is allowed and simply adds nothing.
        if (args != null) {
            for (Map.Entry<String, String> entry : args.entrySet()) {
                if (StringUtil.isNotEmpty(entry.getValue())) {
                    statsEvent.putValue(entry.getKey(), entry.getValue());
                }
            }
        }
        return statsEvent;
    }

    public static StatsEvent newAdEvent(@NonNull AdnAdapter adapter, @NonNull String moduleName, @NonNull String action) {
        AdProduct adContainer = adapter.getAdProduct();
        // The product getters fill newEventFull by position. getVersion takes the slot-id
        // position, getTrackId the task-id position, getSlotId the placement position, and
        // getCreativeId through getLandingUrl the remaining positions in order. Reordering either
        // list changes the key each value is reported under.
        StatsEvent event = newEventFull(moduleName, action, adContainer.getVersion(), adContainer.getTrackId(), adContainer.getSlotId(), adContainer.getCreativeId()
                , adContainer.getAdLevel(), adContainer.getMaterialType(), adContainer.getDisplayType(), adContainer.getUnitType(), adContainer.getLandingUrl());
        // These three keys are added after the common ones and come straight from the product.
        event.putValue("search_id", adContainer.getBrandName());
        event.putValue("ad_id", adContainer.getIconUrl());
        event.putValue("price", String.valueOf(adContainer.getDiscount()));
        return event;
    }

    static StatsEvent buildConfigEvent(@NonNull final String moduleName, @NonNull final String action, @NonNull final AdnInfo config, @NonNull final AdTask task) {
        // The task supplies slot key and task id, and the config supplies the rest. cacheCount
        // lands in the priority position, fetchAdType in the node-type position, and adnName in
        // the last position.
        return newEventFull(moduleName, action, task.slotKey, task.taskId, config.getPlacementId(), config.getAdnId(), config.fetchAdType, config.cacheCount,
                config.getBidType(), config.adType, config.adnName);
    }

    private static StatsEvent newEventFull(@NonNull final String moduleName, @NonNull final String action, @NonNull final String slotId, @NonNull final String taskId, @NonNull final String placementId,
                                           final int adnId, @FetchAdNode.NodeType final int adnNodeType, final int priority, @AdConstants.ErrorCode final int bidType, @AdConstants.AdType final int adnAdType,
                                           String adnId4Report) {
        // The last argument is used twice: it is passed to the StatsEvent constructor and also
        // written below under exp_ids.
        StatsEvent event = new StatsEvent(moduleName, action, slotId, taskId, adnId4Report);
        // Numeric fields are stored with putInt and text fields with putValue, so the two kinds
        // keep their types in the event.
        event.putInt("adn_id", adnId);
        event.putInt("adn_node_type", adnNodeType);
        event.putInt("priority", priority);
        event.putInt("ad_type", adnAdType);
        event.putInt("adn_bid_type", bidType);
        event.putValue("placement_id", placementId);
        event.putValue("exp_ids", adnId4Report);
        return event;
    }

    private static void reportVideoResult(@NonNull final AdTask task, @NonNull final AdnInfo config, final String dspId, @Nullable final String dspIdV, final boolean result,
                                          final int errorCode, final int exB, final int wrNum, final int pLt) {
        TaskExecutor.execute(4, new Runnable() {
            @Override
            public void run() {
                // All numeric values in this event are converted to text with putValue rather than
                // stored with putInt.
                StatsEvent event = buildConfigEvent("video", "v_vp_res", config, task);
                event.putValue("result", (result ? "1" : "0"));
                event.putValue("e_code", String.valueOf(errorCode));
                event.putValue("ex_b", String.valueOf(exB));
                event.putValue("dsp_name", dspId);
                event.putValue("plt", String.valueOf(pLt));
                event.putValue("dsp_name_v", dspIdV);
                event.putValue("wrnum", String.valueOf(wrNum));
                task.engine.getWaBusStats().enqueueEvent(event);
            }
        });
    }

    private static void reportVideoPlay(@NonNull final AdTask task, @Nullable final AdnAdapter adapter, final String dspId, @Nullable final String dspIdV, final boolean result, final String errorCode, final String exB,
                                        int pLt) {
        // Returns before scheduling when there is no adapter, because newAdEvent would need its
        // product.
        if (adapter == null) {
            return;
        }
        TaskExecutor.execute(4, new Runnable() {
            @Override
            public void run() {
                StatsEvent event = newAdEvent(adapter, "video", "v_p_res");
                event.putValue("result", (result ? "1" : "0"));
                // errorCode and exB arrive as strings here and are stored unchanged, unlike
                // reportVideoResult, which converts ints.
                event.putValue("e_code", errorCode);
                event.putValue("ex_b", exB);
                event.putValue("dsp_name", dspId);
                event.putValue("plt", String.valueOf(pLt));
                event.putValue("dsp_name_v", dspIdV);
                task.engine.getWaBusStats().enqueueEvent(event);
            }
        });
    }

    private static void reportBannerLoad(@NonNull final AdTask task, @NonNull final AdnInfo config, final boolean result, final int reason, final long errorCode) {
        TaskExecutor.execute(4, new Runnable() {
            @Override
            public void run() {
                StatsEvent event = buildConfigEvent("banner", "banner_load", config, task);
                event.putValue("result", (result ? "1" : "0"));
                // Only one of the two keys is written. On success the errorCode argument is
                // reported as cost; on failure the reason is reported. For example, result true
                // with errorCode 320 gives cost "320" and no reason key.
                if (result) {
                    event.putValue("cost", String.valueOf(errorCode));
                } else {
                    event.putValue("reason", String.valueOf(reason));
                }
                task.engine.getWaBusStats().enqueueEvent(event);
            }
        });
    }

    private static void reportMoatTag(@NonNull final AdTask task, @NonNull final AdnAdapter adapter, final int fetchRetry, final String fetchStatus, final boolean isVideo) {
        TaskExecutor.execute(4, new Runnable() {
            @Override
            public void run() {
                StatsEvent statsEvent = newAdEvent(adapter, "fetchad", "moat_tag");
                statsEvent.putValue("fr", String.valueOf(fetchRetry));
                // String.valueOf on a String resolves to valueOf(Object), so a null status is
                // written as the text "null".
                statsEvent.putValue("state", String.valueOf(fetchStatus));
                statsEvent.putValue("is_video", (isVideo ? "1" : "0"));
                task.engine.getWaBusStats().enqueueEvent(statsEvent);
            }
        });
    }

    private static void reportVideoProgress(@NonNull final AdTask task, @Nullable final AdnAdapter adapter, final String dspId, @Nullable final String dspIdV, final int pLt,
                                            final long duration, final int progress) {
        // A null adapter ends the call before scheduling, as in reportVideoPlay.
        if (adapter == null) {
            return;
        }
        TaskExecutor.execute(4, new Runnable() {
            @Override
            public void run() {
                StatsEvent event = newAdEvent(adapter, "video", "v_p_prg");
                // Progress is stored as an int under result, whereas the other video events store
                // result as "1" or "0".
                event.putInt("result", progress);
                event.putValue("dsp_name", dspId);
                event.putValue("plt", String.valueOf(pLt));
                event.putValue("dura", String.valueOf(duration));
                event.putValue("dsp_name_v", dspIdV);
                task.engine.getWaBusStats().enqueueEvent(event);
            }
        });
    }

    private static void reportVideoClick(@NonNull final AdTask task, @NonNull final AdnAdapter adapter, final String dspName, @Nullable final String dspIdV, final String bid,
                                         final int pLt) {
        TaskExecutor.execute(4, new Runnable() {
            @Override
            public void run() {
                StatsEvent statsEvent = newAdEvent(adapter, "video", "v_p_clk");
                // The bid argument goes under logtype and pLt under ex_b, so these keys don't
                // follow the parameter names.
                statsEvent.putValue("logtype", bid);
                statsEvent.putValue("ex_b", String.valueOf(pLt));
                statsEvent.putValue("dsp_name", dspName);
                statsEvent.putValue("dsp_name_v", dspIdV);
                task.engine.getWaBusStats().enqueueEvent(statsEvent);
            }
        });
    }

    private static void reportVideoLoad(@NonNull final AdTask task, @NonNull final AdnAdapter adapter, final String dspId, @Nullable final String dspIdV, final int which,
                                        final boolean support4G) {
        TaskExecutor.execute(4, new Runnable() {
            @Override
            public void run() {
                StatsEvent event = newAdEvent(adapter, "video", "v_load");
                // state carries the which argument, and fr encodes support4G as "1" or "0".
                event.putValue("state", String.valueOf(which));
                event.putValue("dsp_name", dspId);
                event.putValue("dsp_name_v", dspIdV);
                event.putValue("fr", (support4G ? "1" : "0"));
                task.engine.getWaBusStats().enqueueEvent(event);
            }
        });
    }

    private static void reportVideoLoadStart(@NonNull final AdTask task, @NonNull final AdnAdapter adapter, final String dspId, @Nullable final String dspIdV, final int i,
                                             final long temp, final String uri, final long length, final String source) {
        TaskExecutor.execute(4, new Runnable() {
            @Override
            public void run() {
                // This event shares the vi_load action with reportVideoLoadFinish. The two are
                // told apart by state "1" here and "0" there, and this one takes its common keys
                // from the adapter instead of the config.
                StatsEvent event = newAdEvent(adapter, "video", "vi_load");
                event.putValue("state", "1");
                event.putValue("dsp_name", dspId);
                event.putValue("dsp_name_v", dspIdV);
                event.putValue("url", uri);
                event.putValue("net_t", source);
                event.putValue("t_count", String.valueOf(i));
                event.putValue("cost", String.valueOf(temp));
                event.putValue("size", String.valueOf(length));
                task.engine.getWaBusStats().enqueueEvent(event);
            }
        });
    }

    private static void reportVideoLoadFinish(@NonNull final AdTask task, @NonNull final AdnInfo config, final String dspName, @Nullable final String dspIdV, final int i,
                                              final long temp, final String uri, final String reason, final String state) {
        TaskExecutor.execute(4, new Runnable() {
            @Override
            public void run() {
                // Uses config-derived common keys and state "0". The reason argument is written
                // under net_t and the state argument under e_code.
                StatsEvent event = buildConfigEvent("video", "vi_load", config, task);
                event.putValue("state", "0");
                event.putValue("dsp_name", dspName);
                event.putValue("dsp_name_v", dspIdV);
                event.putValue("url", uri);
                event.putValue("net_t", reason);
                event.putValue("t_count", String.valueOf(i));
                event.putValue("cost", String.valueOf(temp));
                event.putValue("e_code", state);
                task.engine.getWaBusStats().enqueueEvent(event);
            }
        });
    }

    private static void reportVideoLoadFail(@NonNull final AdTask task, @NonNull final AdnInfo config, final int i, final long temp, final String uri, final long fileSize,
                                            final String state, final String errorCode) {
        TaskExecutor.execute(4, new Runnable() {
            @Override
            public void run() {
                // Shares the vi_lo_fail action with reportVideoLoadFailReason. This variant
                // carries URL, timing and size details, while the other carries only reason and
                // code.
                StatsEvent event = buildConfigEvent("video", "vi_lo_fail", config, task);
                event.putValue("url", uri);
                event.putValue("net_t", state);
                event.putValue("t_count", String.valueOf(i));
                event.putValue("cost", String.valueOf(temp));
                event.putValue("e_code", errorCode);
                event.putValue("size", String.valueOf(fileSize));
                task.engine.getWaBusStats().enqueueEvent(event);
            }
        });
    }

    private static void reportVideoLoadFailReason(@NonNull final AdTask task, @NonNull final AdnInfo config, final int code, final int fail) {
        TaskExecutor.execute(4, new Runnable() {
            @Override
            public void run() {
                // Writes only reason and e_code on top of the config-derived keys.
                StatsEvent event = buildConfigEvent("video", "vi_lo_fail", config, task);
                event.putValue("reason", String.valueOf(code));
                event.putValue("e_code", String.valueOf(fail));
                task.engine.getWaBusStats().enqueueEvent(event);
            }
        });
    }

    private static void reportCacheVideo(@NonNull final AdTask task, @NonNull final AdnAdapter adapter, final String dspName, @Nullable final String dspIdV, final String code) {
        TaskExecutor.execute(4, new Runnable() {
            @Override
            public void run() {
                // The code argument is stored under state.
                StatsEvent event = newAdEvent(adapter, "video", "cache_video");
                event.putValue("dsp_name", dspName);
                event.putValue("dsp_name_v", dspIdV);
                event.putValue("state", String.valueOf(code));
                task.engine.getWaBusStats().enqueueEvent(event);
            }
        });
    }

    public static void reportCachePut(@NonNull final AdTask task, @NonNull final AdnAdapter adapter) {
        TaskExecutor.execute(4, new Runnable() {
            @Override
            public void run() {
                StatsEvent statsEvent = newAdEvent(adapter, "cache", "cache_put");
                // ad_from reflects whether the product was cached, and ad_type is "1" only when
                // the adapter reports itself available.
                statsEvent.putValue("ad_from", (adapter.getAdProduct().isCached() ? "1" : "0"));
                statsEvent.putValue("ad_type", (!adapter.isAvailable() ? "0" : "1"));
                task.engine.getWaBusStats().enqueueEvent(statsEvent);
            }
        });
    }

    /**
     * Takes an engine instead of a task, so a cache entry can be reported when no load task is
     * active.
     */
    public static void reportCacheClear(@NonNull final AdEngineBase engine, @NonNull final AdnAdapter adapter, @AdConstants.CacheClearReason final int errorCode) {
        TaskExecutor.execute(4, new Runnable() {
            @Override
            public void run() {
                StatsEvent statsEvent = newAdEvent(adapter, "cache", "cache_clear");
                statsEvent.putValue("ad_from", (adapter.getAdProduct().isCached() ? "1" : "0"));
                statsEvent.putValue("ad_type", adapter.isAvailable() ? "1" : "0");
                // The clear reason is stored as an int under reason.
                statsEvent.putInt("reason", errorCode);
                engine.getWaBusStats().enqueueEvent(statsEvent);
            }
        });
    }

    public static void reportCacheFetch(@NonNull final AdTask task, final boolean success) {
        TaskExecutor.execute(4, new Runnable() {
            @Override
            public void run() {
                StatsEvent event = new StatsEvent("cache", "cache_fetch", task);
                event.putValue("result", success ? "1" : "0");
                // state reports whether the task is synchronous, as "1" or "0".
                event.putValue("state", task.isSyncTask() ? "1" : "0");
                task.engine.getWaBusStats().enqueueEvent(event);
            }
        });
    }


    /**
     * The start of a task's load, once its config is ready.
     */
    public static final class StatsRunnable implements Runnable {
        /**
         * The task whose load type, ad type and engine are read when run executes.
         */
        private final AdTask task;

        public StatsRunnable(@NonNull AdTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            // Values are read from the task at run time, so they reflect the task's state when the
            // executor runs this runnable, not when it was scheduled.
            StatsEvent statsEvent = new StatsEvent("loadad", "ad_load", task);
            statsEvent.putInt("load_type", task.loadType);
            statsEvent.putInt("ad_type", task.adType);
            task.engine.getWaBusStats().enqueueEvent(statsEvent);
        }
    }

    /**
     * A task's state as a performance event.
     */
    static final class TaskStatsRunnable implements Runnable {
        private final AdTask task;

        TaskStatsRunnable(@NonNull AdTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            // The status is read at run time, so a status change made before execution is what
            // gets reported.
            StatsEvent statsEvent = new StatsEvent("loadad", "task_state", task);
            statsEvent.putInt("status", task.status);
            // This is the one event in the class sent to the perf stats manager.
            task.engine.getWaPerfStats().enqueueEvent(statsEvent);
        }
    }

    /**
     * A fetch event with its error code.
     */
    static class PostEventTask implements Runnable {
        /**
         * These fields are package-visible and final, so a subclass can read them when it extends
         * build.
         */
        final AdTask task;
        final String eventName;
        final int errCode;

        PostEventTask(@NonNull AdTask task, @NonNull String eventName, int errCode) {
            this.task = task;
            this.eventName = eventName;
            this.errCode = errCode;
        }

        /**
         * Building is kept separate from run so a subclass can add keys by overriding build while
         * run still enqueues whatever build returns.
         */
        StatsEvent build() {
            StatsEvent statsEvent = new StatsEvent("fetchad", eventName, task);
            // The error code is stored as err_code, a different key from the e_code used by the
            // other reports.
            statsEvent.putInt("err_code", errCode);
            return statsEvent;
        }

        @Override
        public void run() {
            task.engine.getWaBusStats().enqueueEvent(build());
        }
    }

    /**
     * A fetch event with its error code, priority, ecpm, bid type and dsp.
     */
    static final class PostEventDetailTask extends PostEventTask {
        /**
         * Extra values written on top of the base fetch event by the overridden build.
         */
        private final int priority;
        private final long ecpm;
        private final int bidType;
        private final String dspId;

        PostEventDetailTask(@NonNull AdTask task, @NonNull String eventName, int errCode, int priority, long ecpm, int bidType, @Nullable String dspId) {
            super(task, eventName, errCode);
            this.priority = priority;
            this.ecpm = ecpm;
            this.bidType = bidType;
            this.dspId = dspId;
        }

        @Override
        StatsEvent build() {
            // Calls the parent first so the module, action and err_code are already present before
            // the detail keys are added.
            StatsEvent statsEvent = super.build();
            statsEvent.putInt("priority", priority);
            // ecpm is stored as text through String.valueOf, while priority and bid type stay
            // ints.
            statsEvent.putValue("ecpm", String.valueOf(ecpm));
            statsEvent.putInt("bid_type", bidType);
            // dspId may be null, and it is passed to putValue without a check.
            statsEvent.putValue("dsp_id", dspId);
            return statsEvent;
        }
    }
}
