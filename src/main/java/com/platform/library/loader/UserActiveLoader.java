/*
 * Sends the activation request to the acv endpoint and sets up the identifiers that the other
 * requests use. The constructor publishes the app id in the static LibraryConfig.appId, which the
 * plm loaders read. The first body build also stores a token under "money_platform"/"t_k", which
 * the other loaders' getToken reads. getBaseParams adds app_id and first_init_time to the Base64
 * common block. The reply is parsed directly from JSON into a UserActiveResponse.
 */
package com.platform.library.loader;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.platform.library.LibraryConfig;
import com.platform.library.http.BaseHttpRequest;
import com.platform.library.http.ErrorInfo;
import com.platform.library.http.ResponseCallback;
import com.platform.library.context.ContextHolder;
import com.platform.library.loader.response.UserActiveResponse;
import com.platform.library.utils.Base64Util;
import com.platform.library.utils.CommonDeviceUtil;
import com.platform.library.utils.Md5Util;
import com.platform.library.utils.PrefUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activation request; creates and stores a token when none exists yet.
 */
public class UserActiveLoader extends BaseHttpRequest<UserActiveResponse> {

    private static final String TAG = "d";
    long startTime;
    long startElapsed;
    private String appId;
    private Context context;
    private String cachedId;

    public UserActiveLoader(Context context, String appId) {
        this.appId = appId;
        // Written at construction time, not at execute, so whichever instance was constructed most
        // recently decides the app id for every loader.
        LibraryConfig.appId = appId;
        this.context = context;
    }

    @Override
    public void execute(int flags, ResponseCallback<UserActiveResponse> callback) {
        startTime = System.currentTimeMillis();
        startElapsed = SystemClock.elapsedRealtime();
        super.execute(flags, callback);
    }

    @Override
    protected Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept-Encoding", "gzip");
        headers.put("Content-Type", "application/json;charset=utf-8");
        return headers;
    }

    @Override
    protected int getRetryCount() {
        return 1;
    }

    @Override
    protected void onResponse(ErrorInfo error) {

    }

    @Override
    protected void onError(String url, ErrorInfo error) {

    }

    @Override
    protected boolean shouldRetry(int currentRetrys) {
        return false;
    }

    @Override
    protected String getUrl() {
        return "http://api.service.example/acv/acv.do";
    }

    @Override
    protected byte[] getBody() {
        try {
            return buildRequestBody().getBytes("utf-8");
        } catch (Exception e) {
            return buildRequestBody().getBytes();
        }
    }

    @Override
    protected String buildRequestBody() {
        JSONObject json = new JSONObject();
        String common = Base64Util.encode(getBaseParams().toString());
        JSONArray request_param = new JSONArray();
        JSONObject params = new JSONObject();
        // The candidate token is the current millis followed by a random UUID string. It is
        // generated on every build but kept only when no token exists yet.
        String token = System.currentTimeMillis() + "" + UUID.randomUUID();
        // TextUtils.isEmpty treats both null and "" as missing. In that case the new token is
        // stored before it is sent, so the preference value and the value in this request match.
        if (TextUtils.isEmpty(CommonDeviceUtil.getToken(ContextHolder.getAppContext()))) {
            PrefUtils.putString(ContextHolder.getAppContext(), "money_platform", "t_k", token);
        } else {
            token = CommonDeviceUtil.getToken(ContextHolder.getAppContext());
        }
        try {
            // The token is wrapped in an object inside a one-element array, so data decodes to
            // [{"token":…}].
            params.put("token", token);
            request_param.put(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //array
        String data = Base64Util.encode(request_param.toString());
        // The same signing layout as the other loaders; common here already contains the app_id
        // and first_init_time added by getBaseParams.
        String sign = Md5Util.encode("api_ver=1&common=" + common + "&data=" + data);
        try {
            json.put("common", common);
            json.put("data", data);
            json.put("api_ver", 1);
            json.put("sign", sign);
        } catch (Exception ignored) {
            ignored.printStackTrace();

        }
        return json.toString();
    }

    @Override
    protected Context getContext() {
        return context;
    }

    @Override
    protected String getBoundary() {
        return cachedId;
    }

    @Override
    protected JSONObject getBaseParams() {
        // Adds two keys to the base params from the superclass. If a JSONException occurs, it is
        // ignored and the params go out with whichever keys were added before it.
        JSONObject params = super.getBaseParams();
        try {
            params.put("app_id", appId);
            params.put("first_init_time", CommonDeviceUtil.getFirstInitTime(ContextHolder.getAppContext()));
        } catch (JSONException ignored) {
        }
        return params;
    }

    @Override
    protected JSONObject getExtraParams() {
        return super.getExtraParams();
    }

    @Override
    protected Map<String, Object> getExtraFields() {
        return null;
    }

    @Override
    protected UserActiveResponse parseNetworkResponse(Map<String, List<String>> headers, String responseStr) throws IOException {
        return parseResponse(headers, responseStr);
    }

    protected UserActiveResponse parseResponse(Map<String, List<String>> headers, String responseStr) throws IOException {
        // Trimmed first so surrounding whitespace does not upset the parser.
        responseStr = responseStr.trim();
        UserActiveResponse response = null;
        try {
            // Unlike the plm loaders, there is no data.list.data wrapper or Base64 layer here. Any
            // parse failure is swallowed and null is returned.
            response = JSON.parseObject(responseStr, getType());
        } catch (Exception e) {

        }
        return response;
    }
}
