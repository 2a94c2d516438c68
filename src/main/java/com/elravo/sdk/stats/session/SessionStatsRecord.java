/*
 * Holds one session's statistics: a common parameter object, an SDK parameter object that also
 * carries session_id, and a list of event objects. addEvent stamps each event with a formatted
 * time and a millisecond time. toJson assembles these parts under the common_param, pub_param and
 * data keys. The nested classes supply the string values used across the session statistics code
 * for action categories, phase names and JSON keys.
 */
package com.elravo.sdk.stats.session;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告会话统计 - 单条会话记录的数据结构。
 *
 * <p>输出 JSON 的顶层根对象包含 3 个字段：
 * <ul>
 *   <li>{@code common_param} - 公共参数</li>
 *   <li>{@code pub_param} - 公共参数 (sdk相关)</li>
 *   <li>{@code data} - 动作数据数组</li>
 * </ul>
 *
 * <p>会话标识 {@code session_id} 写在 {@code pub_param} 中。
 */
public final class SessionStatsRecord {

    /**
     * 会话状态：-1 未设置，1 获取，2 预加载。
     */
    public @interface SessionStatus {
        /**
         * status starts at UNSET, and isPreload compares it against PRELOAD only.
         */
        int UNSET = -1;
        int GET = 1;
        int PRELOAD = 2;
    }

    /**
     * 行为类别。使用一个action_category作为一类行为的标识,如 ad_get ,即广告获取行为。
     */
    public static final class ActionCategory {
        //广告预加载
        public static final String AD_PRELOAD = "ad_preload";
        //广告拉取
        public static final String AD_GET = "ad_get";

        //广告展示
        public static final String AD_SHOW = "ad_show";

        //广告点击
        public static final String AD_CLICK = "ad_click";

        //视频播放开始
        public static final String VIDEO_START = "video_start";
        //视频播放结束
        public static final String VIDEO_END = "video_end";
        //视频播放暂停
        public static final String VIDEO_PAUSE = "video_pause";
        //视频播放恢复
        public static final String VIDEO_RESUME = "video_resume";

    }

    /**
     * 阶段名称。在行为中声明一个phase_name，用来区分不同的操作，基本上与行为在一起用
     */
    public static final class PhaseName {

        //广告加载开始phase_ad_load,广告加载结束phase_ad_loaded
        public static final String PHASE_AD_LOAD = "phase_ad_load";
        /**
         * PHASE_AD_LOAD is recorded right after startSession in logAdLoadStart, and
         * PHASE_AD_LOADED right before endSession in logAdLoaded, so the two bracket one session.
         */
        public static final String PHASE_AD_LOADED = "phase_ad_loaded";

        //请求询价PHASE:phase_ad_request_enquiry_price
        public static final String PHASE_AD_REQUEST_ENQUIRY_PRICE = "phase_ad_request_enquiry_price";
        //响应询价PHASE:phase_ad_receive_enquiry_price
        public static final String PHASE_AD_RECEIVE_ENQUIRY_PRICE = "phase_ad_receive_enquiry_price";
        //请求物料PHASE:phase_ad_request_get_asset
        public static final String PHASE_AD_REQUEST_GET_ASSET = "phase_ad_request_get_asset";
        //响应物料PHASE:phase_ad_receive_get_asset
        public static final String PHASE_AD_RECEIVE_GET_ASSET = "phase_ad_receive_get_asset";
        //请求有价格的物料
        public static final String PHASE_AD_REQUEST_GET_ASSET_PRICE = "phase_ad_request_get_asset_price";
        //响应有价格的物料
        public static final String PHASE_AD_RECEIVE_GET_ASSET_PRICE = "phase_ad_receive_get_asset_price";
        //竞价过程PHASE:phase_ad_auction
        public static final String PHASE_AD_AUCTION = "phase_ad_auction";
        //展示广告PHASE:phase_ad_show
        public static final String PHASE_AD_SHOW = "phase_ad_show";
        //点击广告PHASE:phase_ad_click
        public static final String PHASE_AD_CLICK = "phase_ad_click";

        //视频播放开始PHASE:phase_video_start
        public static final String PHASE_VIDEO_START = "phase_video_start";
        //视频播放结束PHASE:phase_video_end
        public static final String PHASE_VIDEO_END = "phase_video_end";
        //视频播放暂停PHASE:phase_video_pause
        public static final String PHASE_VIDEO_PAUSE = "phase_video_pause";
        //视频播放恢复PHASE:phase_video_resume
        public static final String PHASE_VIDEO_RESUME = "phase_video_resume";

    }

    /**
     * 数据结构的key
     */
    public static final class ParamKey {
        /**
         * adn_price_info carries the caller's price array on an enquiry response. adn_ad_info
         * carries one object per adapter in logAdResult.
         */
        public static final String ADN_PRICE_INFO = "adn_price_info";
        public static final String ADN_AD_INFO = "adn_ad_info";

        /**
         * win_status is 1 when an auction entry's asset sequence is 0, and 0 otherwise.
         * get_asset_status holds the Adn's status.
         */
        public static final String WIN_STATUS = "win_status";
        public static final String GET_ASSET_STATUS = "get_asset_status";

        /**
         * assist_priority holds AdnInfo.adType, and bid_info holds the per-Adn auction array.
         */
        public static final String ASSIST_PRIORITY = "assist_priority";
        public static final String BID_INFO = "bid_info";
        public static final String AD_TYPE = "ad_type";
        public static final String REQUEST_ID = "request_id";
        public static final String ACTION_CATEGORY = "action_category";
        /**
         * all_data is the single root key of the upload body built by SessionStatsDataUploader.
         */
        public static final String ALL_DATA = "all_data";
        public static final String DATA = "data";
        /**
         * toJson includes common_param and pub_param only when they are set, but always writes
         * data.
         */
        public static final String COMMON_PARAM = "common_param";
        public static final String PUB_PARAM = "pub_param";
        public static final String ASSET_RECEIVE_TIMESTAMP = "asset_receive_timestamp";
        public static final String PRICE_RE_COST = "price_re_cost";
        public static final String ERROR_CODE = "error_code";
        public static final String BIDDING_TYPE = "bidding_type";
        public static final String PRICE_SE_TP = "price_se_tp";
        public static final String ACTION_TYPE = "action_type";
        /**
         * timestamp is the formatted local time and ms_timestamp the epoch milliseconds; addEvent
         * adds both.
         */
        public static final String TIMESTAMP = "timestamp";
        public static final String MS_TIMESTAMP = "ms_timestamp";
        /**
         * session_id lives inside pub_param, not at the top level of the record.
         */
        public static final String SESSION_ID = "session_id";
        public static final String SLOT_KEY = "slot_key";
        public static final String STATUS = "status";
        public static final String SEARCH_ID = "search_id";
        public static final String SEARCH_PRICE_ID = "search_price_id";
        /**
         * In buildAdJson, pre_session_id takes the product's track id.
         */
        public static final String PRE_SESSION_ID = "pre_session_id";
        public static final String ADN_ID = "adn_id";
        public static final String IDEA_ID = "idea_id";
        public static final String ADN_NODE_TYPE = "adn_node_type";
        public static final String ADN_BID_TYPE = "adn_bid_type";
        /**
         * is_assist is 1 when the AdnInfo reports a cache, and 0 otherwise.
         */
        public static final String IS_ASSIST = "is_assist";
        public static final String GET_ASSET_SEQUENCE = "get_asset_sequence";

        public static final String PRIORITY = "priority";
        /**
         * bidding_from is always written on enquiry events. On config and result events it is
         * written only when the caller asks, and then it repeats adn_id.
         */
        public static final String BIDDING_FROM = "bidding_from";
        public static final String PRICE = "price";
        public static final String CURRENCY = "currency";
        public static final String BIDDER_NAME = "biddername";
        /**
         * loaded is true for adapters passed to logAdLoaded, and false for those still held in the
         * slot's cache.
         */
        public static final String LOADED = "loaded";
        public static final String PLACEMENT_ID = "placement_id";
        public static final String EXP_IDS = "exp_ids";
        public static final String CACHE = "cache";
        public static final String QUOTE_PRICE_ADN_ID = "quote_price_adn_id";
        /**
         * request_adn_info lists the waterfall as pairs of placement_id and adn_id.
         */
        public static final String REQUEST_ADN_INFO = "request_adn_info";
    }


    /**
     * This field, like the others, is package-private, so code in this package reads and writes it
     * directly.
     */
    @SessionStatus
    int status = SessionStatus.UNSET;

    /**
     * 公共参数
     */
    JSONObject commonParams;

    /**
     * sdk相关的公共参数
     */
    JSONObject pubParams;

    /**
     * 业务数据
     */
    List<JSONObject> events = new ArrayList<>();

    /**
     * 设置当前会话状态
     * @param status 会话状态
     */
    private void setStatus(@SessionStatus int status) {
        this.status = status;
    }

    /**
     * 是否为预加载流程
     * @return 状态为预加载时返回 true
     */
    private boolean isPreload() {
        return status == SessionStatus.PRELOAD;
    }

    /**
     * 设置公共参数
     * @param commonParams 公共参数
     */
    private void setCommonParams(@NonNull JSONObject commonParams) {
        this.commonParams = commonParams;
    }

    /**
     * 设置sdk相关的公共参数
     * @param pubParams sdk相关的公共参数
     */
    private void setPubParams(@NonNull JSONObject pubParams) {
        this.pubParams = pubParams;
    }

    /**
     * 添加业务数据
     * @param data 业务数据
     */
    private void addEvent(@NonNull JSONObject data) {
        // The caller's object is changed in place: both time keys are added to it, and any earlier
        // values under them are replaced. If a put fails, the object is still appended.
        try {
            //json中加入时间戳
            data.put(ParamKey.TIMESTAMP, currentTimestamp());
            data.put(ParamKey.MS_TIMESTAMP, System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        events.add(data);
    }

    /**
     * 设置唯一标识符
     * @param sessionId 标识符
     */
    private void setSessionId(@NonNull String sessionId) {
        // setSessionId can run before setPubParams. A later setPubParams replaces the whole
        // object, and the session_id written here is lost with it.
        if (pubParams == null) {
            pubParams = new JSONObject();
        }
        try {
            pubParams.put(ParamKey.SESSION_ID, sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取时间戳
     * @return 时间戳yyyy-MM-dd HH:mm:ss.SSS Z
     */
    private static String currentTimestamp() {
        // A new formatter is built on each call, because SimpleDateFormat holds mutable state. The
        // pattern gives milliseconds and a numeric zone offset.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z", Locale.getDefault()).format(new Date());
    }

    /**
     * 转换为上报用的 JSON
     * @return 包含 common_param、pub_param、data 的 JSON
     */
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // A missing parameter object simply leaves its key out. events starts non-null, so
            // data is normally present, as an empty array when no event was added.
            if (commonParams != null) {
                json.put(ParamKey.COMMON_PARAM, commonParams);
            }
            if (pubParams != null) {
                json.put(ParamKey.PUB_PARAM, pubParams);
            }
            if (events != null) {
                // The list is copied into a new JSONArray, but the event objects themselves are
                // shared with this record, not copied.
                JSONArray array = new JSONArray();
                for (JSONObject eventGroup : events) {
                    array.put(eventGroup);
                }
                json.put(ParamKey.DATA, array);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
