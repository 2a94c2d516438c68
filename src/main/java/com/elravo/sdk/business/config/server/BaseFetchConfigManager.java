/*
 * Shared request and response handling for configuration fetches. A subclass calls buildRequest,
 * which records the backup flag, the uptime at send and a dispatch flag in the request's event
 * parameters and builds the body from buildRequestParams; the subclass then enqueues the request
 * with itself as callback. When the request completes, onRequestFailed or onResponse read those
 * same parameters back, parse the body, and route to onConfigFetched or onConfigFetchFailed.
 * reportRequestSuccess and reportRequestFail turn the stored start time into an elapsed time for
 * stats.
 */
package com.elravo.sdk.business.config.server;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.sdk.business.engine.AdEngineBase;
import com.elravo.sdk.common.net.request.NetResponse;
import com.elravo.sdk.common.net.request.NetResult;
import com.elravo.sdk.common.net.request.RequestBody2;
import com.elravo.sdk.common.net.request.RequestCallback;
import com.elravo.sdk.common.net.request.RequestInfo;
import com.elravo.sdk.stats.business.WaStatsReporter;
import com.elravo.sdk.util.ByteUtils;
import com.elravo.sdk.util.Logger2;
import com.elravo.sdk.util.StringUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置拉取Manager基类
 */
public abstract class BaseFetchConfigManager implements RequestCallback {

    private static final String TAG = "BaseFetchConfigManager";

    /**
     * 拉取配置的请求参数 app_key
     */
    public static final String KEY_APP_KEY = "app_key";

    /**
     * 拉取单个Slot配置的请求参数 slot_key
     */
    public static final String KEY_SLOT_KEY = "slot_key";

    public static final String MSG_REQUEST_FAIL = "[request config fail]";

    public static final String MSG_PARSE_FAIL = "[parase config fail]";

    /**
     * netRequest事件传参key
     */
    public static final String KEY_USE_BACKUP_URL = "use_backup_url";
    public static final String KEY_START_TIME = "key_start_time";
    public static final String KEY_NEED_DISPATCH = "key_need_dispatch";

    @NonNull
    protected final AdEngineBase engineContext;

    protected abstract void onConfigFetched(@NonNull NetResponse netResponse, @NonNull JSONObject configData);

    protected abstract void onConfigFetchFailed(@NonNull NetResponse netResponse, boolean isBackupUrl, @NonNull String error);

    @Override
    public final void onRequestFailed(NetResponse netResponse, RequestInfo requestInfo) {
        // Transport failures are tagged MSG_REQUEST_FAIL so subclasses can tell them apart from
        // MSG_PARSE_FAIL.
        onConfigFetchFailed(netResponse, isBackupUrl(netResponse), MSG_REQUEST_FAIL);
    }

    @Override
    public final void onResponse(NetResult netResult) {
        // Any unusable reply ends here as null and is reported as a parse failure. That covers a
        // non-200 status, an empty or unreadable body, a non-zero code and a missing data object.
        JSONObject configData = parseResponse(netResult);
        boolean isBackupUrl = isBackupUrl(netResult.response);
        if (configData != null) {
            onConfigFetched(netResult.response, configData);
        } else {
            onConfigFetchFailed(netResult.response, isBackupUrl, MSG_PARSE_FAIL);
        }
    }

    protected final void reportRequestFail(NetResponse netResponse,
                                           String error,
                                           boolean isBackupUrl,
                                           boolean needDispatch,
                                           boolean isAll) {
        Logger2.log(TAG, "request fail: " + error);
        // The shared stats call takes -1 for failure and 1 for success.
        WaStatsReporter.reportMediaFetchDetail(engineContext, isBackupUrl, needDispatch, isAll, -1, getElapsedTime(netResponse));
    }

    protected final void reportRequestSuccess(NetResponse netResponse,
                                              boolean needDispatch,
                                              boolean isAll) {
        WaStatsReporter.reportMediaFetchDetail(engineContext, isBackupUrl(netResponse), needDispatch, isAll, 1, getElapsedTime(netResponse));
    }

    @Nullable
    private JSONObject parseResponse(@NonNull NetResult netResult) {
        // Only HTTP 200 is parsed; any other status fails without reading the body.
        if (netResult.code != HttpURLConnection.HTTP_OK) {
            return null;
        }

        String responseData = null;

        try {
            // The body goes through ByteUtils.decrypt when RequestBody2 reports encryption for
            // this engine, and is otherwise read as plain text. An IOException leaves responseData
            // null, which the next check treats as failure.
            if (RequestBody2.isEncrypt(engineContext)) {
                responseData = ByteUtils.decrypt(netResult.body.bytes(), engineContext);
            } else {
                responseData = netResult.body.string();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (StringUtil.isEmpty(responseData)) {
            return null;
        }

        try {
            JSONObject configResult = new JSONObject(responseData);
            // The envelope must carry code 0 and a data object; a missing code reads as -1 and
            // fails.
            int code = configResult.optInt("code", -1);
            if (code != 0) {
                return null;
            }

            JSONObject configData = configResult.optJSONObject("data");
            if (configData == null) {
                return null;
            }
            return configData;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    private static boolean isBackupUrl(@NonNull NetResponse netResponse) {
        Object value = netResponse.eventParams.get(KEY_USE_BACKUP_URL);
        // A missing or non-Boolean value counts as the primary URL.
        return value instanceof Boolean && (boolean) value;
    }

    private static long getElapsedTime(@NonNull NetResponse netResponse) {
        Object value = netResponse.eventParams.get(KEY_START_TIME);
        long startTime = -1;
        if (value instanceof Long) {
            startTime = (long) value;
        }
        // Uses uptime, the same clock buildRequest stamps, so a request sent at 1000 and answered
        // at 1250 gives 250 ms. Without a stored start the base is -1, and the result becomes
        // uptime plus one.
        return SystemClock.uptimeMillis() - startTime;
    }

    @NonNull
    protected final NetResponse buildRequest(@NonNull String baseUrl, boolean isBackupUrl, boolean needDispatch) {
        // These parameters travel with the request and come back on its response. That is how
        // callbacks learn which URL and which dispatch mode the response belongs to.
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put(KEY_USE_BACKUP_URL, isBackupUrl);
        eventParams.put(KEY_START_TIME, SystemClock.uptimeMillis());
        eventParams.put(KEY_NEED_DISPATCH, needDispatch);
        return RequestBody2.create(engineContext, buildRequestParams(), baseUrl, eventParams);
    }

    @NonNull
    protected JSONObject buildRequestParams() {
        // The default body is empty; subclasses override this to add their parameters.
        return new JSONObject();
    }

    public BaseFetchConfigManager(@NonNull AdEngineBase engine) {
        this.engineContext = engine;
    }
}
