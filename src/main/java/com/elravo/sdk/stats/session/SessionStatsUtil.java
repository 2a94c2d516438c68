/*
 * Turns ad flow milestones into calls on the engine's SessionStatsManager. Each helper fills a
 * JSONObject with ids, prices and statuses taken from AdTask, AdnInfo, Adn or AdnAdapter objects,
 * then records it under a phase name. All phase events of one request share the key built from
 * getAdAction(task) and task.requestId. logAdLoadStart opens that session; the enquiry, config,
 * result and auction helpers add actions to it; logAdLoaded records the final action and ends the
 * session with the task id. The logAdEvent overload that takes an adapter, and logAdEventInternal,
 * instead send a one-off record through reportSession with their own common and pub parameters.
 */
package com.elravo.sdk.stats.session;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.Adn;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.cache.AdapterCache;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.constant.AdConstants;
import com.elravo.sdk.stats.session.SessionStatsRecord.ActionCategory;
import com.elravo.sdk.stats.session.SessionStatsRecord.PhaseName;
import com.elravo.sdk.util.LogUtil;
import com.elravo.sdk.util.StringUtil;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告会话统计的上报工具类。
 *
 * <p>封装广告链路中各阶段（竞价询价、资产获取、广告加载、展示点击等）的会话事件写入，
 * 统一通过 {@link SessionStatsManager#recordAction} / {@link SessionStatsManager#startSession}
 * / {@link SessionStatsManager#reportSession} 记录，无需调用方直接接触 JSON 拼装细节。
 *
 * <p>每条会话以 {@code buildKey(actionCategory, requestId)} 作为唯一标识，
 * 同一次请求的所有 phase 事件共享同一 key。
 */
public final class SessionStatsUtil {

    /**
     * 构造会话唯一 key，格式：{@code actionCategory + "_" + requestId}。
     */
    @NonNull
    public static String buildKey(@NonNull String actionCategory, @NonNull String requestId) {
        // Example: ad_get and request id r1 give ad_get_r1. An ad_preload task with the same id
        // gets ad_preload_r1, which is a separate session.
        return actionCategory + "_" + requestId;
    }

    /**
     * 构造 slot 信息的 JSON，作为 startSession 的第三个参数。
     *
     * @param task           广告请求 task
     * @param actionCategory ad_get / ad_preload 等 action 类型
     * @return {@code {"slot_key":..., "action_category":...}}
     */
    @NonNull
    public static JSONObject buildSlotJson(@NonNull AdTask task, @NonNull String actionCategory) {
        // The result is passed as the pub argument to startSession and reportSession. A failed put
        // leaves the object partly filled instead of throwing.
        JSONObject slotJson = new JSONObject();
        try {
            slotJson.put(SessionStatsRecord.ParamKey.SLOT_KEY, task.slotKey);
            slotJson.put(SessionStatsRecord.ParamKey.ACTION_CATEGORY, actionCategory);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return slotJson;
    }

    /**
     * 把 Map<String,String> 转换为 JSONObject。
     *
     * @param map 待转换的 key-value 映射
     * @return 对应的 JSONObject；异常会被记录到 stack trace 但不中断
     */
    @NonNull
    public static JSONObject mapToJson(@NonNull Map<String, String> map) {
        JSONObject jsonObject = new JSONObject();
        Set<Map.Entry<String, String>> entries = map.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            try {
                // Android's JSONObject removes a key when it is put with a null value, and rejects
                // a null key with a JSONException. That exception is caught, so the remaining
                // entries are still copied.
                jsonObject.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * 把 AdProduct 转换为 cache 数组里的一个 JSON entry，包含 search_id/adn_id/idea_id/price 等字段。
     */
    @NonNull
    public static JSONObject buildAdJson(@NonNull AdProduct product) {
        // Keys are filled from the product's getters: search_id from the brand name,
        // pre_session_id from the track id, adn_id from the creative id and idea_id from the icon
        // URL. adn_node_type comes from the ad level, priority from the material type and price
        // from the discount, plus currency and placement_id. The caller adds loaded.
        JSONObject adJson = new JSONObject();
        try {
            adJson.put(SessionStatsRecord.ParamKey.SEARCH_ID, product.getBrandName());
            adJson.put(SessionStatsRecord.ParamKey.PRE_SESSION_ID, product.getTrackId());
            adJson.put(SessionStatsRecord.ParamKey.ADN_ID, product.getCreativeId());
            adJson.put(SessionStatsRecord.ParamKey.IDEA_ID, product.getIconUrl());
            adJson.put(SessionStatsRecord.ParamKey.ADN_NODE_TYPE, product.getAdLevel());
            adJson.put(SessionStatsRecord.ParamKey.PRIORITY, product.getMaterialType());
            adJson.put(SessionStatsRecord.ParamKey.PRICE, product.getDiscount());
            adJson.put(SessionStatsRecord.ParamKey.CURRENCY, product.getCurrency());
            adJson.put(SessionStatsRecord.ParamKey.PLACEMENT_ID, product.getSlotId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return adJson;
    }

    /**
     * 记录"询价请求"事件（phase_ad_request_enquiry_price），params 中总是带 bidding_from 字段。
     */
    public static void logRequestEnquiryPrice(@NonNull AdTask task,
                                              @NonNull String mAdnRequestId,
                                              int nodeType, int positionId,
                                              @NonNull List<AdnInfo> waterfall,
                                              int quitePriceAdnId, int biddingFrom) {
        JSONObject params = new JSONObject();
        // A JSONException stops the remaining puts, but the partly filled params are still
        // recorded below.
        try {
            params.put(SessionStatsRecord.ParamKey.REQUEST_ID, mAdnRequestId);
            // quitePriceAdnId表示询价的adn
            params.put(SessionStatsRecord.ParamKey.QUOTE_PRICE_ADN_ID, quitePriceAdnId);
            params.put(SessionStatsRecord.ParamKey.ADN_NODE_TYPE, nodeType);
            params.put(SessionStatsRecord.ParamKey.PRIORITY, positionId);
            params.put(SessionStatsRecord.ParamKey.BIDDING_FROM, biddingFrom);
            JSONArray waters = new JSONArray();
            // An empty waterfall yields an empty request_adn_info array.
            for (AdnInfo tmp : waterfall) {
                JSONObject wToJson = new JSONObject();
                wToJson.put(SessionStatsRecord.ParamKey.PLACEMENT_ID, tmp.getPlacementId());
                wToJson.put(SessionStatsRecord.ParamKey.ADN_ID, tmp.getAdnId());
                waters.put(wToJson);
            }
            params.put(SessionStatsRecord.ParamKey.REQUEST_ADN_INFO, waters);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String phase = PhaseName.PHASE_AD_REQUEST_ENQUIRY_PRICE;
        task.engine.getSessionStats().recordAction(buildKey(getAdAction(task), task.requestId), phase, params);
    }

    /**
     * 上报事件phase_ad_request_enquiry_price，biddingFrom 取 quitePriceAdnId 的值。
     */
    public static void logRequestEnquiryPriceSame(@NonNull AdTask task,
                                                  @NonNull String mAdnRequestId,
                                                  int nodeType, int positionId,
                                                  @NonNull List<AdnInfo> waterfall,
                                                  int quitePriceAdnId) {
        // Example: a quitePriceAdnId of 7 records both quote_price_adn_id and bidding_from as 7.
        logRequestEnquiryPrice(task, mAdnRequestId, nodeType, positionId, waterfall, quitePriceAdnId, quitePriceAdnId);
    }

    /**
     * 记录"询价响应"事件（phase_ad_receive_enquiry_price）。
     */
    public static void logReceiveEnquiryPrice(@NonNull AdTask task,
                                              @NonNull String mAdnRequestId,
                                              @AdConstants.Priority2 int priority,
                                              int nodeType, int positionId,
                                              @Nullable String searchPriceId,
                                              @Nullable JSONArray pris,
                                              int quitePriceAdnId, int biddingFrom) {
        JSONObject params = new JSONObject();
        try {
            params.put(SessionStatsRecord.ParamKey.REQUEST_ID, mAdnRequestId);
            // quitePriceAdnId表示询价的adn
            params.put(SessionStatsRecord.ParamKey.QUOTE_PRICE_ADN_ID, quitePriceAdnId);
            params.put(SessionStatsRecord.ParamKey.ADN_NODE_TYPE, nodeType);
            params.put(SessionStatsRecord.ParamKey.PRIORITY, positionId);
            // The status key carries the priority argument, while the priority key carries
            // positionId.
            params.put(SessionStatsRecord.ParamKey.STATUS, priority);
            params.put(SessionStatsRecord.ParamKey.BIDDING_FROM, biddingFrom);
            // search_price_id is written only when searchPriceId is non-empty, and adn_price_info
            // only when pris is non-null. Otherwise each key is left out, not sent empty or null.
            if (StringUtil.isNotEmpty(searchPriceId)) {
                params.put(SessionStatsRecord.ParamKey.SEARCH_PRICE_ID, searchPriceId);
            }
            if (pris != null) {
                params.put(SessionStatsRecord.ParamKey.ADN_PRICE_INFO, pris);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String phase = PhaseName.PHASE_AD_RECEIVE_ENQUIRY_PRICE;
        task.engine.getSessionStats().recordAction(buildKey(getAdAction(task), task.requestId), phase, params);
    }

    /**
     * 上报事件phase_ad_receive_enquiry_price，biddingFrom 取 quitePriceAdnId 的值。
     */
    public static void logReceiveEnquiryPriceSame(@NonNull AdTask task,
                                                  @NonNull String mAdnRequestId,
                                                  @AdConstants.Priority2 int priority,
                                                  int nodeType, int positionId,
                                                  @Nullable String searchPriceId,
                                                  @Nullable JSONArray pris,
                                                  int quitePriceAdnId) {
        // This applies the same pairing as logRequestEnquiryPriceSame to the response event.
        logReceiveEnquiryPrice(task, mAdnRequestId, priority, nodeType, positionId, searchPriceId, pris, quitePriceAdnId, quitePriceAdnId);
    }

    /**
     * 记录带 adn 配置信息的事件，不带 bidding_from。
     */
    private static void logAdEvent(@NonNull AdTask task, @NonNull String currentFlowId, @NonNull String phase, @NonNull AdnInfo adn) {
        // This overload always passes includeBiddingFrom as false.
        logConfigEvent(task, currentFlowId, phase, adn, false);
    }

    /**
     * 记录带 adn 配置信息的事件。
     */
    public static void logConfigEvent(@NonNull AdTask task,
                                      @NonNull String mAdnRequestId,
                                      @NonNull String phase,
                                      @NonNull AdnInfo adn, boolean includeBiddingFrom) {
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.put(SessionStatsRecord.ParamKey.ADN_ID, adn.getAdnId());
            // adn_node_type comes from fetchAdType and priority from cacheCount. In the enquiry
            // events, these keys come from the caller's arguments instead.
            paramsJson.put(SessionStatsRecord.ParamKey.ADN_NODE_TYPE, adn.fetchAdType);
            paramsJson.put(SessionStatsRecord.ParamKey.PRIORITY, adn.cacheCount);
            paramsJson.put(SessionStatsRecord.ParamKey.PLACEMENT_ID, adn.getPlacementId());
            paramsJson.put(SessionStatsRecord.ParamKey.REQUEST_ID, mAdnRequestId);
            if (includeBiddingFrom) {
                // When requested, bidding_from repeats the adn id that is already under adn_id.
                paramsJson.put(SessionStatsRecord.ParamKey.BIDDING_FROM, adn.getAdnId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        task.engine.getSessionStats().recordAction(buildKey(getAdAction(task), task.requestId), phase, paramsJson);
    }

    /**
     * 记录带 adn 结果的事件，不带 bidding_from。
     */
    public static void logAdResultDefault(@NonNull AdTask task, @NonNull String requestId, @NonNull String phase, @NonNull AdnInfo adnInfo, @AdConstants.Priority2 int status, @Nullable List<AdnAdapter> adapters) {
        logAdResult(task, requestId, phase, adnInfo, status, adapters, false);
    }


    /**
     * 记录带 adn 结果的事件。
     */
    public static void logAdResult(@NonNull AdTask task,
                                   @NonNull String mAdnRequestId,
                                   @NonNull String phase,
                                   @NonNull AdnInfo adn,
                                   @AdConstants.Priority2 int lockStatus,
                                   @Nullable List<AdnAdapter> adapters, boolean includeBiddingFrom) {
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.put(SessionStatsRecord.ParamKey.ADN_ID, adn.getAdnId());
            paramsJson.put(SessionStatsRecord.ParamKey.STATUS, lockStatus);
            if (includeBiddingFrom) {
                paramsJson.put(SessionStatsRecord.ParamKey.BIDDING_FROM, adn.getAdnId());
            }
            // request_id is written only inside this branch. A call with null adapters records
            // just adn_id, status and the optional bidding_from.
            if (adapters != null) {
                JSONArray adJsonArray = new JSONArray();
                for (AdnAdapter adapter : adapters) {
                    JSONObject adJson = new JSONObject();
                    // Each adapter's product adds price, currency, adn_id from the creative id,
                    // idea_id from the icon URL and search_id from the brand name.
                    adJson.put(SessionStatsRecord.ParamKey.PRICE, adapter.getAdProduct().getDiscount());
                    adJson.put(SessionStatsRecord.ParamKey.CURRENCY, adapter.getAdProduct().getCurrency());
                    adJson.put(SessionStatsRecord.ParamKey.ADN_ID, adapter.getAdProduct().getCreativeId());
                    adJson.put(SessionStatsRecord.ParamKey.IDEA_ID, adapter.getAdProduct().getIconUrl());
                    adJson.put(SessionStatsRecord.ParamKey.SEARCH_ID, adapter.getAdProduct().getBrandName());
                    adJsonArray.put(adJson);
                }
                paramsJson.put(SessionStatsRecord.ParamKey.ADN_AD_INFO, adJsonArray);
                paramsJson.put(SessionStatsRecord.ParamKey.REQUEST_ID, mAdnRequestId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        task.engine.getSessionStats().recordAction(buildKey(getAdAction(task), task.requestId), phase, paramsJson);
    }

    /**
     * 输出竞价信息。
     *
     * @param lockStatus 竞价状态
     */
    public static void logAuction(@NonNull AdTask task,
                                  @AdConstants.Priority2 int lockStatus,
                                  @Nullable List<Adn> bidAdns) {
        JSONObject auctionJson = new JSONObject();
        // With null bidAdns, the action is still recorded, as an empty object with neither
        // bid_info nor status.
        if (bidAdns != null) {
            JSONArray adJsonArray = new JSONArray();
            try {
                for (Adn bidAdn : bidAdns) {
                    JSONObject adJson = new JSONObject();
                    adJson.put(SessionStatsRecord.ParamKey.ADN_ID, bidAdn.getAdnInfo().getAdnId());
                    adJson.put(SessionStatsRecord.ParamKey.PLACEMENT_ID, bidAdn.getAdnInfo().getPlacementId());
                    adJson.put(SessionStatsRecord.ParamKey.IS_ASSIST, bidAdn.getAdnInfo().hasCache() ? 1 : 0);
                    adJson.put(SessionStatsRecord.ParamKey.ASSIST_PRIORITY, bidAdn.getAdnInfo().adType);
                    adJson.put(SessionStatsRecord.ParamKey.GET_ASSET_STATUS, bidAdn.getStatus());
                    // The price fields, the asset sequence and the win flag are added only for
                    // bidders that have price info.
                    if (bidAdn.getPriceInfo() != null) {
                        adJson.put(SessionStatsRecord.ParamKey.PRICE, bidAdn.getPriceInfo().price);
                        adJson.put(SessionStatsRecord.ParamKey.CURRENCY, bidAdn.getPriceInfo().getCurrency());
                        adJson.put(SessionStatsRecord.ParamKey.SEARCH_ID, bidAdn.getPriceInfo().searchId);
                        adJson.put(SessionStatsRecord.ParamKey.IDEA_ID, bidAdn.getPriceInfo().ideaId);
                        adJson.put(SessionStatsRecord.ParamKey.GET_ASSET_SEQUENCE, bidAdn.getPriceInfo().assetSequence);
                        // Example: an assetSequence of 0 gives get_asset_sequence 0 and win_status
                        // 1; an assetSequence of 2 gives win_status 0.
                        adJson.put(SessionStatsRecord.ParamKey.WIN_STATUS, bidAdn.getPriceInfo().assetSequence == 0 ? 1 : 0);
                    }
                    adJsonArray.put(adJson);
                }
                // A JSONException inside the loop skips the remaining bidders and both of these
                // keys.
                auctionJson.put(SessionStatsRecord.ParamKey.BID_INFO, adJsonArray);
                auctionJson.put(SessionStatsRecord.ParamKey.STATUS, lockStatus);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        task.engine.getSessionStats().recordAction(buildKey(getAdAction(task), task.requestId), PhaseName.PHASE_AD_AUCTION, auctionJson);
    }

    /**
     * 记录"广告加载开始"事件（phase_ad_load），同时开启新会话。
     */
    private static void logAdLoadStart(@NonNull AdTask task) {
        // The key is built the same way as in every phase helper, so later actions for this
        // request use the key opened here.
        String category = getAdAction(task);
        String key = buildKey(category, task.requestId);
        String phase = PhaseName.PHASE_AD_LOAD;
        Map<String, String> commonData = task.engine.getCommonParamsModel().getAllParams();
        JSONObject common = mapToJson(commonData);
        JSONObject pub = buildSlotJson(task, category);
        // The session is started before its first action is recorded. The load action passes null
        // params.
        task.engine.getSessionStats().startSession(key, common, pub);
        task.engine.getSessionStats().recordAction(key, phase, null);
    }


    /**
     * 记录"广告加载结果"事件（phase_ad_loaded），同时结束当前会话。
     */
    public static void logAdLoaded(@NonNull AdTask task, @AdConstants.Priority2 int lockStatus, @Nullable List<AdnAdapter> adapters) {
        SessionStatsManager sessionStatsManager = task.engine.getSessionStats();
        // When the manager is absent, the method returns without recording, so no loaded action is
        // written and endSession is not called.
        if (sessionStatsManager == null) {
            LogUtil.warn("Noah-Core", "SessionStats", "Sdk maybe not init finished, SessionStatsManager invalidate");
            return;
        }
        JSONObject loadedJson = new JSONObject();
        try {
            loadedJson.put(SessionStatsRecord.ParamKey.STATUS, lockStatus);
            AdapterCache adStrategy = task.engine.getAdCacheStrategy();
            JSONArray cacheList = new JSONArray();
            // Entries for the adapters passed in come first, marked loaded true, followed by the
            // slot's cached adapters, marked loaded false. With no cache strategy, only the first
            // group is written.
            if (adapters != null) {
                for (AdnAdapter adapter : adapters) {
                    JSONObject adJson = buildAdJson(adapter.getAdProduct());
                    adJson.put(SessionStatsRecord.ParamKey.LOADED, true);
                    cacheList.put(adJson);
                }
            }
            if (adStrategy != null) {
                List<AdnAdapter> cacheAdns = adStrategy.getAdaptersByKey(task.slotKey);
                if (cacheAdns != null) {
                    for (AdnAdapter adapter : cacheAdns) {
                        JSONObject adJson = buildAdJson(adapter.getAdProduct());
                        adJson.put(SessionStatsRecord.ParamKey.LOADED, false);
                        cacheList.put(adJson);
                    }
                }
            } else {
                LogUtil.warn("Noah-Core", "SessionStats", "Sdk maybe not init finished, IAdCacheStrategy invalidate");
            }
            loadedJson.put(SessionStatsRecord.ParamKey.CACHE, cacheList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String category = getAdAction(task);
        String key = buildKey(category, task.requestId);
        // The loaded action is recorded before endSession is called for the same key, which also
        // receives the task id.
        sessionStatsManager.recordAction(key, PhaseName.PHASE_AD_LOADED, loadedJson);
        sessionStatsManager.endSession(key, task.taskId);
    }

    /**
     * 记录与广告 adapter 相关的单次事件。
     */
    public static void logAdEvent(@NonNull AdTask task, @NonNull String actionCategory, @NonNull String phase, @NonNull AdnAdapter adapter) {
        // Unlike the phase helpers, this builds fresh common and pub objects and uses the caller's
        // actionCategory for the key. The record goes out through reportSession, not through a
        // session opened earlier.
        JSONObject common = mapToJson(task.engine.getCommonParamsModel().getAllParams());
        JSONObject pub = buildSlotJson(task, actionCategory);
        JSONObject params = new JSONObject();
        try {
            params.put(SessionStatsRecord.ParamKey.ADN_ID, adapter.getAdProduct().getCreativeId());
            params.put(SessionStatsRecord.ParamKey.SEARCH_ID, adapter.getAdProduct().getBrandName());
            params.put(SessionStatsRecord.ParamKey.IDEA_ID, adapter.getAdProduct().getIconUrl());
            params.put(SessionStatsRecord.ParamKey.ADN_NODE_TYPE, adapter.getAdProduct().getAdLevel());
            params.put(SessionStatsRecord.ParamKey.PRICE, adapter.getAdProduct().getDiscount());
            params.put(SessionStatsRecord.ParamKey.CURRENCY, adapter.getAdProduct().getCurrency());
            params.put(SessionStatsRecord.ParamKey.PRIORITY, adapter.getAdProduct().getMaterialType());
            params.put(SessionStatsRecord.ParamKey.AD_TYPE, adapter.getAdProduct().getUnitType());
            params.put(SessionStatsRecord.ParamKey.PLACEMENT_ID, adapter.getAdProduct().getSlotId());
            // asset_receive_timestamp takes the product's expire time.
            params.put(SessionStatsRecord.ParamKey.ASSET_RECEIVE_TIMESTAMP, adapter.getAdProduct().getExpireTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String key = buildKey(actionCategory, task.requestId);
        task.engine.getSessionStats().reportSession(key, task.taskId, phase, common, pub, params);
    }

    /**
     * Builds the same record as the public logAdEvent, but without price and currency, and with
     * the adapter and category arguments in swapped order.
     */
    private static void logAdEventInternal(@NonNull AdTask task, @NonNull AdnAdapter adapter, @NonNull String actionCategory, @NonNull String phase) {
        JSONObject common = mapToJson(task.engine.getCommonParamsModel().getAllParams());
        JSONObject pub = buildSlotJson(task, actionCategory);
        JSONObject params = new JSONObject();
        try {
            params.put(SessionStatsRecord.ParamKey.ADN_ID, adapter.getAdProduct().getCreativeId());
            params.put(SessionStatsRecord.ParamKey.SEARCH_ID, adapter.getAdProduct().getBrandName());
            params.put(SessionStatsRecord.ParamKey.IDEA_ID, adapter.getAdProduct().getIconUrl());
            params.put(SessionStatsRecord.ParamKey.ADN_NODE_TYPE, adapter.getAdProduct().getAdLevel());
            params.put(SessionStatsRecord.ParamKey.PRIORITY, adapter.getAdProduct().getMaterialType());
            params.put(SessionStatsRecord.ParamKey.AD_TYPE, adapter.getAdProduct().getUnitType());
            params.put(SessionStatsRecord.ParamKey.PLACEMENT_ID, adapter.getAdProduct().getSlotId());
            params.put(SessionStatsRecord.ParamKey.ASSET_RECEIVE_TIMESTAMP, adapter.getAdProduct().getExpireTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String key = buildKey(actionCategory, task.requestId);
        task.engine.getSessionStats().reportSession(key, task.taskId, phase, common, pub, params);
    }

    @NonNull
    public static String getAdAction(@NonNull AdTask task) {
        // A loadType of 2 selects ad_preload; any other value selects ad_get.
        if (task.loadType == 2) {
            return ActionCategory.AD_PRELOAD;
        }
        return ActionCategory.AD_GET;
    }

}
