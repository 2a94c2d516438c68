/*
 * Builds tracking URLs for one ad event and hands each one to an executor to be sent. The public
 * sendFeedback reads the request's pageType, and getFeedbackUrls picks a builder for it:
 * impression (vurls), click (curls plus a subid), render failure (fallbackUrl plus an error code),
 * five video events (videoPlayUrl plus eid and eventData), or scheme jumps. Every builder passes
 * its URLs through replaceTimestamp, which accepts only http/https URLs of at most 4096 characters
 * and fills the {TS} placeholder with epoch seconds. The private sendFeedback then wraps each URL
 * in a FeedbackHandler and sends it through FeedbackExecutor.
 */
package com.elravo.adn.huichuan.feedback;

import android.text.TextUtils;

import com.elravo.adn.huichuan.api.ApiConfig;
import com.elravo.adn.huichuan.constant.AdErrorCode;
import com.elravo.adn.huichuan.data.AdItem;
import com.elravo.adn.huichuan.data.AdRequestInfo;
import com.elravo.adn.huichuan.utils.ViewUtils;
import com.elravo.adn.huichuan.utils.log.HcLog;

import java.util.ArrayList;
import java.util.List;

public final class FeedbackManager {

    private static final String TAG = "HCFeedBackManager";
    /**
     * Copied from ApiConfig.testMode once, when the class initializes; the other debug logs here
     * read ApiConfig.testMode live instead.
     */
    private static final boolean DEBUG = ApiConfig.testMode;
    public static final int VERSION = 2;

    /**
     * Query parameter names added through ViewUtils.addParameter.
     */
    private static final String KEY_SUBID = "hc_subid";
    private static final String KEY_EVENT_DATA = "eventData";
    private static final String KEY_EID = "eid";

    /**
     * Event ids for video page types 4 to 8; getEidForType maps each type to one of them.
     */
    private static final String EID_VIDEO_AUTO_START = "1002";
    private static final String EID_VIDEO_MANUAL_START = "1003";
    private static final String EID_VIDEO_PAUSE = "1005";
    private static final String EID_VIDEO_FINISH = "6";
    private static final String EID_VIDEO_QUIT = "1004";

    /**
     * Values for the code parameter on render-fail URLs, chosen by getRenderFailCode.
     */
    private static final int CODE_DATA_INCOMPLETE = 100;
    private static final int CODE_101 = 101;
    private static final int CODE_URL_EMPTY = 102;
    private static final int CODE_103 = 103;
    private static final int CODE_STYLE_NOT_SUPPORT = 104;
    private static final int CODE_DEFAULT = 105;

    /**
     * 统一入口：根据 pageType 组装上报 url 并逐条发送。
     */
    public static void sendFeedback(FeedbackRequest request) {
        // A null request or missing ad data sends nothing; every builder below reads
        // request.adData without checking it again.
        if (request == null || request.adData == null) {
            return;
        }

        List<String> urls = getFeedbackUrls(request);

        // 执行发送
        if (urls != null && !urls.isEmpty()) {
            // Each URL is sent on its own, and null or empty entries are skipped. buildVideoUrls
            // can return a list holding a single null, and this check drops it.
            for (String url : urls) {
                if (!TextUtils.isEmpty(url)) {
                    if (DEBUG) {
                        HcLog.logDebug(TAG, "【HC】【FeedBack】 url=" + url);
                        HcLog.logDebug(TAG, "【HC】【FeedBack】 type=" + getEventType(request.pageType));
                    }
                    sendFeedback(request.version, url);
                }
            }
        }
    }

    /**
     * 根据 pageType 生成对应的上报 url 列表。
     */
    private static List<String> getFeedbackUrls(FeedbackRequest request) {
        int pageType = request.pageType;
        AdItem ad = request.adData;

        // Types 1 to 9 are handled; any other pageType returns null, so nothing is sent.
        switch (pageType) {
            case 1:
                // 展示上报：vurls
                return getUrls(ad.vurls);
            case 2:
                // 点击上报：curls，追加 subid
                return appendSubId(ad.curls, request.timeout);
            case 3:
                // 渲染失败回传：fallbackUrl + code
                return buildRenderFailUrls(ad.fallbackUrl, request.slotType);
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return buildVideoUrls(ad.videoPlayUrl, pageType, request.requestInfo);
            case 9:
                // scheme 回传：schemeFeedbackUrl
                return buildSchemeUrls(ad, request.listener);
            default:
                return null;
        }
    }

    private static List<String> getUrls(List<String> urls) {
        return buildUrlList(urls);
    }

    /**
     * 为点击上报 url 追加 subid。
     */
    private static List<String> appendSubId(List<String> urls, int subId) {
        List<String> rawList = buildUrlList(urls);
        // If the list is empty or subId is negative, the URLs are returned with only the timestamp
        // filled in.
        if (rawList.isEmpty() || subId < 0) {
            return rawList;
        }
        List<String> result = new ArrayList<String>();
        for (String url : rawList) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            // For example, subId 3 adds hc_subid=3 to each click URL.
            String replaced = ViewUtils.addParameter(url, KEY_SUBID, String.valueOf(subId));
            result.add(replaced);
        }
        return result;
    }

    /**
     * 拼装 scheme 协议回传 url。
     */
    private static List<String> buildSchemeUrls(AdItem ad, FeedbackListener listener) {
        List<String> result = new ArrayList<String>();

        String schemeFeedbackUrl = ad.schemeFeedbackUrl;
        // Yields at most one URL; an empty schemeFeedbackUrl gives an empty list.
        if (!TextUtils.isEmpty(schemeFeedbackUrl)) {
            // One clock reading is used for both {TS} and clickstm, so the two seconds values
            // agree.
            long timestamp = System.currentTimeMillis();
            String url = replaceTimestamp(schemeFeedbackUrl, timestamp);
            // Without a listener, only the timestamp is replaced and the four scheme parameters
            // are left out.
            if (listener != null) {
                url = ViewUtils.addParameter(url, "event", "scheme");
                url = ViewUtils.addParameter(url, "appcode", String.valueOf(listener.appCode));
                url = ViewUtils.addParameter(url, "jump_type", String.valueOf(listener.jumpType));
                url = ViewUtils.addParameter(url, "clickstm", String.valueOf(timestamp / 1000L));
            }
            if (ApiConfig.testMode) {
                HcLog.logInfo(TAG, "SchemeFeedbackUrlList is: " + url);
            }
            result.add(url);
        }
        return result;
    }

    /**
     * 拼装渲染失败回传 url，附带错误 code。
     */
    private static List<String> buildRenderFailUrls(String fallbackUrl, AdErrorCode slotType) {
        List<String> result = new ArrayList<String>();
        // Yields at most one URL; a null or empty fallbackUrl gives an empty list.
        if (fallbackUrl != null && !TextUtils.isEmpty(fallbackUrl)) {
            String encodedUrl = replaceTimestamp(fallbackUrl, System.currentTimeMillis());
            // The code is joined with a literal "&" rather than through ViewUtils.addParameter.
            // For example, AD_URL_EMPTY gives "&code=102".
            String finalUrl = encodedUrl + "&code=" + getRenderFailCode(slotType);

            if (ApiConfig.testMode) {
                HcLog.logInfo(TAG, "HCRenderFailFeedback httpUrl is: " + finalUrl);
            }
            result.add(finalUrl);
        }
        return result;
    }

    /**
     * 拼装视频事件回传 url，附带 eid 与 eventData。
     */
    private static List<String> buildVideoUrls(String videoPlayUrl,
                                               int pageType,
                                               AdRequestInfo requestInfo) {
        // An empty videoPlayUrl returns null instead of a list, and the caller then sends nothing.
        if (TextUtils.isEmpty(videoPlayUrl)) {
            return null;
        }
        String eid = getEidForType(pageType);
        String videoPlayUrlV2 = videoPlayUrl;
        if (!TextUtils.isEmpty(videoPlayUrlV2)) {
            // The eid goes on before eventData, so it comes first among the added parameters. For
            // example, type 6 adds eid=1005.
            videoPlayUrlV2 = ViewUtils.addParameter(videoPlayUrlV2, KEY_EID, eid);
        }

        String finalUrl = null;
        // With a null requestInfo, finalUrl stays null and the returned list holds that null.
        if (!TextUtils.isEmpty(videoPlayUrlV2) && requestInfo != null) {
            switch (pageType) {
                case 4:
                case 5:
                    // Start events carry only the current time in milliseconds as eventData.
                    finalUrl = appendEventData(videoPlayUrlV2);
                    break;
                case 6:
                case 7:
                case 8:
                    // Pause, finish and quit carry the time plus six fields: start, progress, end
                    // and duration in seconds, the auto-play flag, and trackId.
                    finalUrl = appendEventData(videoPlayUrlV2,
                            getStartSec(requestInfo),
                            getProgressSec(requestInfo),
                            getEndSec(requestInfo),
                            isAutoPlay(requestInfo),
                            getPlayDuration(requestInfo),
                            getTrackId(requestInfo));
                    break;
            }
        }
        List<String> result = new ArrayList<String>();
        result.add(finalUrl);
        return result;
    }

    private static String getEidForType(int pageType) {
        switch (pageType) {
            case 4:
                return EID_VIDEO_AUTO_START;
            case 5:
                return EID_VIDEO_MANUAL_START;
            case 6:
                return EID_VIDEO_PAUSE;
            case 7:
                return EID_VIDEO_FINISH;
            case 8:
                return EID_VIDEO_QUIT;
            // Any type outside 4 to 8 falls back to the quit event id.
            default:
                return EID_VIDEO_QUIT;
        }
    }

    private static int getRenderFailCode(AdErrorCode slotType) {
        // A null slotType, or any error code not listed below, reports 105.
        int code = CODE_DEFAULT;
        if (slotType != null) {
            switch (slotType) {
                case AD_DATA_INCOMPLETE:
                    code = CODE_DATA_INCOMPLETE;
                    break;
                case AD_STYLE_NOT_SUPPORT:
                    code = CODE_STYLE_NOT_SUPPORT;
                    break;
                case AD_URL_EMPTY:
                    code = CODE_URL_EMPTY;
                    break;
                default:
                    break;
            }
        }
        return code;
    }

    private static List<String> buildUrlList(List<String> rawUrls) {
        List<String> urls = new ArrayList<String>();
        // A null list is treated as empty, so the result is never null.
        int urlNumber = rawUrls == null ? 0 : rawUrls.size();
        for (int i = 0; i < urlNumber; i++) {
            String urla = rawUrls.get(i);
            if (!TextUtils.isEmpty(urla)) {
                // Each entry reads the clock separately, so entries built across a second boundary
                // can get different {TS} values.
                String httpUrl = replaceTimestamp(urla, System.currentTimeMillis());
                if (ApiConfig.testMode) {
                    HcLog.logInfo(TAG, "httpUrl is: " + httpUrl);
                }

                // replaceTimestamp returns null for rejected URLs; those are dropped here.
                if (!TextUtils.isEmpty(httpUrl)) {
                    urls.add(httpUrl);
                }
            }
        }
        return urls;
    }

    private static String replaceTimestamp(String url, long timestamp) {
        if (url == null) {
            return null;
        }

        // URLs longer than 4096 characters are rejected and come back as null.
        int maxUrlLength = 4096;
        if (url.length() > maxUrlLength) {
            return null;
        }

        String lowerCaseUrl = url.toLowerCase();
        // The scheme check ignores case, but the URL is returned with its case unchanged.
        if (!lowerCaseUrl.startsWith("http://") && !lowerCaseUrl.startsWith("https://")) {
            return null;
        }

        // Every {TS} is replaced with whole seconds. For example, timestamp 12345678 becomes
        // "12345".
        url = url.replace("{TS}", Long.toString(timestamp / 1000L));

        return url;
    }

    /**
     * Used only as a label in the debug log. Type 9 and unknown types give an empty string.
     */
    private static String getEventType(int pageType) {
        String eventType = "";
        switch (pageType) {
            case 1:
                eventType = "show";
                break;
            case 2:
                eventType = "click";
                break;
            case 4:
                eventType = "videoAutoStart";
                break;
            case 5:
                eventType = "videoManualStart";
                break;
            case 6:
                eventType = "videoPause";
                break;
            case 7:
                eventType = "videoFinish";
                break;
            case 8:
                eventType = "videoQuit";
                break;
            case 3:
                eventType = "renderFail";
                break;
            default:
                break;
        }
        return eventType;
    }

    private static String getStartSec(AdRequestInfo requestInfo) {
        // Milliseconds are divided by 1000 with truncation, so 2500 becomes "2". A null
        // requestInfo gives "".
        return requestInfo != null ? String.valueOf(requestInfo.startTime / 1000L) : "";
    }

    private static String getProgressSec(AdRequestInfo requestInfo) {
        return requestInfo != null ? String.valueOf(requestInfo.progressTime / 1000L) : "";
    }

    private static String getEndSec(AdRequestInfo requestInfo) {
        return requestInfo != null ? String.valueOf(requestInfo.endTime / 1000L) : "";
    }

    private static String isAutoPlay(AdRequestInfo requestInfo) {
        // Sent as "1" or "0"; a null requestInfo counts as "0".
        return requestInfo != null && requestInfo.autoPlay ? "1" : "0";
    }

    private static String getPlayDuration(AdRequestInfo requestInfo) {
        return requestInfo != null ? String.valueOf(requestInfo.playDuration / 1000L) : "";
    }

    private static String getTrackId(AdRequestInfo requestInfo) {
        // trackId is passed as is, with no unit conversion.
        return requestInfo != null ? String.valueOf(requestInfo.trackId) : "";
    }

    /**
     * Adds the same eid parameter that buildVideoUrls adds inline, and leaves an empty URL
     * unchanged.
     */
    private static String appendEid(String url, int pageType) {
        String eid = getEidForType(pageType);
        return !TextUtils.isEmpty(url) ? ViewUtils.addParameter(url, KEY_EID, eid) : url;
    }

    private static String appendEventData(String url, String... segments) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        StringBuilder eventData = new StringBuilder();
        // eventData always starts with the current time in milliseconds, so every segment is
        // preceded by a comma. For example, segments "3","10","30","1","7","42" give
        // "<now>,3,10,30,1,7,42".
        eventData.append(System.currentTimeMillis());
        if (segments.length > 0) {
            for (String segment : segments) {
                if (eventData.length() > 0) {
                    eventData.append(",");
                }
                eventData.append(segment);
            }
        }
        return ViewUtils.addParameter(url, KEY_EVENT_DATA, eventData.toString());
    }

    /**
     * Uses the same type split as buildVideoUrls, but returns null for types other than 4 to 8, or
     * when url is empty or requestInfo is null.
     */
    private static String buildVideoEventUrl(String url, int pageType, AdRequestInfo requestInfo) {
        if (!TextUtils.isEmpty(url) && requestInfo != null) {
            switch (pageType) {
                case 4:
                case 5:
                    return appendEventData(url);
                case 6:
                case 7:
                case 8:
                    return appendEventData(url,
                            getStartSec(requestInfo),
                            getProgressSec(requestInfo),
                            getEndSec(requestInfo),
                            isAutoPlay(requestInfo),
                            getPlayDuration(requestInfo),
                            getTrackId(requestInfo));
                default:
                    return null;
            }
        }
        return null;
    }

    /**
     * 在后台发送单条反馈 url。
     */
    private static void sendFeedback(int version, String url) {
        FeedbackHandler handler = new FeedbackHandler(version, url);
        // The URL read back from the handler is the one sent, not the url argument itself.
        final String targetUrl = handler.url;
        // The URL is built on the calling thread and sent inside the executor task; an empty
        // handler URL is dropped there.
        FeedbackExecutor.execute(() -> {
            if (TextUtils.isEmpty(targetUrl)) {
                return;
            }
            // The success message is logged after send returns and does not check any result.
            handler.send(targetUrl, false);
            if (ApiConfig.testMode) {
                HcLog.logInfo(TAG, "sendEvent httpUrl is send success");
            }
        });
    }
}
