/*
 * Collects an analytics event as ordered string key/value pairs and serializes them into one line
 * separated by backticks. The constructor seeds the type, ct and ac keys, a formatted local
 * timestamp and the epoch millis. Callers and subclasses then add fields through the put methods,
 * and toString emits every pair in insertion order. The nested classes hold module and event name
 * constants.
 */
package com.elravo.sdk.common.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.sdk.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class EventModel {

    protected static final String typeKey = "lt";

    protected static final String eventKey = "ev";

    protected static final String timeKey = "tm";

    protected static final String clientTimeKey = "ctm";

    protected final static String eventCtKey = "ev_ct";

    protected final static String eventAcKey = "ev_ac";

    /**
     * The Z letter renders the zone as a numeric offset such as +0800, and SSS adds milliseconds.
     */
    protected final static String timeFormat = "yyyy-MM-dd HH:mm:ss.SSS Z";

    protected final String tag = this.getClass().getSimpleName();

    /**
     * Created lazily and shared by all instances. SimpleDateFormat is not thread-safe, so its only
     * use sits inside the class lock in the constructor.
     */
    private static SimpleDateFormat dateFormat;

    /**
     * LinkedHashMap fixes the output order to insertion order. Putting an existing key replaces
     * its value but keeps its original position.
     */
    @NonNull
    private final Map<String, String> params;

    public EventModel(@NonNull String type, @NonNull String ct, @NonNull String ac) {
        params = new LinkedHashMap<>();
        params.put(typeKey, type);
        params.put(eventCtKey, ct);
        params.put(eventAcKey, ac);
        // The class lock covers both the lazy creation and format(), because every instance on
        // every thread shares the one formatter.
        synchronized (EventModel.class) {
            if (dateFormat == null) {
                // The default locale is read once, at the first construction, and later changes to
                // the default don't affect the formatter.
                dateFormat = new SimpleDateFormat(timeFormat, Locale.getDefault());
            }
            params.put(timeKey, dateFormat.format(new Date()));
        }
        // The ctm key holds raw epoch millis next to the formatted tm value.
        params.put(clientTimeKey, String.valueOf(System.currentTimeMillis()));
        putAll(params);
    }

    public final void putAll(@NonNull Map<String, String> map) {
        params.putAll(map);
    }

    /**
     * Keys or values that StringUtil reports empty are dropped. A dropped value leaves any earlier
     * value for that key in place instead of clearing it.
     */
    public final void putValue(@NonNull String key, @Nullable String value) {
        if (!StringUtil.isEmpty(key) && !StringUtil.isEmpty(value)) {
            params.put(key, value);
        }
    }

    /**
     * Unlike putValue, putLong and putInt always write, storing the number as decimal text, so 42
     * becomes "42".
     */
    public final void putLong(@NonNull String key, long value) {
        params.put(key, String.valueOf(value));
    }

    public final void putInt(@NonNull String key, int value) {
        params.put(key, String.valueOf(value));
    }

    /**
     * Returns null for a key that was never stored.
     */
    public final String getValue(@NonNull String key) {
        return params.get(key);
    }

    /**
     * Produces key=value pairs joined by backticks, with no trailing separator. For example, type
     * ev, ct video and ac v_load give lt=ev`ev_ct=video`ev_ac=v_load`tm=…`ctm=….
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();

        boolean firstKey = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The first entry gets no leading backtick, and every later entry is preceded by one.
            if (firstKey) {
                firstKey = false;
            } else {
                sb.append('`');
            }
            sb.append(entry.getKey()).append('=');
            String value = entry.getValue();
            // An empty value still writes its key and '=', for example x=.
            if (!StringUtil.isEmpty(value)) {
                sb.append(value);
            }
        }
        return sb.toString();
    }


    /**
     * Lower-case module names.
     */
    public static final class ModuleName {
        public final static String mediation = "mediation";
        public final static String fetchAd = "fetchad";
        public final static String hcFetch = "hcfetch";
        public final static String loadAd = "loadad";
        public final static String useAd = "usead";
        public final static String trackAd = "trackad";
        public final static String performance = "performance";
        public final static String bidding = "bidding";
        public final static String video = "video";
        public final static String rawData = "rawdata";
        public final static String adn = "adn";
        public final static String cache = "cache";
        public final static String banner = "banner";
        public final static String download = "download";
    }

    /**
     * Lower-case event names, grouped by area: pricing and bidding, video, cache, stats, general
     * ad lifecycle, download, video playback and web tracking.
     */
    public static final class EventName {
        public final static String sdkInit = "sdk_init";

        public final static String adPriceSend = "ad_price_send";
        public final static String adPriceReceive = "ad_price_receive";
        public final static String adPriceTimeout = "ad_price_timeout";
        public final static String adPriceError = "ad_price_error";
        public final static String adBidResult = "ad_bid_result";

        public final static String taskBidRequest = "task_bid_request";
        public final static String taskBidResult = "task_bid_result";

        public final static String fetchPriceReq = "fetch_price_req";
        public final static String fetchPriceRes = "fetch_price_res";


        public final static String vVpRes = "v_vp_res";

        public final static String vPRes = "v_p_res";

        public final static String vPPrg = "v_p_prg";

        public final static String vPClk = "v_p_clk";

        public final static String videoLoad = "v_load";

        public final static String viLoFail = "vi_lo_fail";

        public final static String viLoad = "vi_load";

        public final static String cacheVideo = "cache_video";

        public final static String gmsEvent = "gms";
        public final static String sRA = "s_r_a";

        public final static String adAsset = "ad_asset";
        public final static String aclgFile = "aclgfile";
        public final static String cachePut = "cache_put";
        public final static String cacheFetch = "cache_fetch";
        public final static String cacheClear = "cache_clear";
        public final static String bannerLoad = "banner_load";
        public final static String adMedia = "ad_media";
        public final static String moatTag = "moat_tag";
        public final static String moatTagShort = "moat_tag";
        public final static String askReady = "ask_ready";
        public final static String statsDlfEd = "stats_dlf_ed";

        public final static String statsDlfOfd = "stats_dlf_ofd";

        public final static String statsUpload = "stats_upload";

        public final static String statsUploadRet = "stats_upload_ret";

        public final static String excFetch = "exc_fetch";

        public final static String  nodeFetch = "node_fetch";

        public final static String nodeTgc = "node_tgc";

        public final static String verify = "verify";


        //广告事件Common
        public final static String adFetch = "ad_fetch";
        public final static String adFetchRes = "ad_fetch_res";

        public final static String adSend = "ad_send";
        public final static String adReceive = "ad_receive";
        public final static String adError = "ad_error";

        public final static String adGet = "ad_get";
        public final static String adPreload = "ad_preload";
        public final static String adLoaded = "ad_loaded";
        public final static String adFailed = "ad_failed";
        public final static String adShow = "ad_show";
        public final static String adShowAdn = "ad_show_adn";
        public final static String adClick = "ad_click";
        public final static String adClose = "ad_close";
        public final static String adEvent = "ad_event";





        //下载事件
        public final static String downloadStart = "download_start";
        public final static String downloadSuccess = "download_success";
        public final static String downloadFail = "download_fail";


        //视频模块
        public final static String videoStart = "video_start";
        public final static String videoFinish = "video_finish";
        public final static String videoPause = "video_pause";
        public final static String videoResume = "video_resume";

        public final static String webTracked = "web_tracked";
        public final static String webTrackFailed = "web_track_failed";
        public final static String webTrackPro = "web_track_pro";
    }
}
