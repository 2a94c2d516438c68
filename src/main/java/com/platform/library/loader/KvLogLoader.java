/*
 * Sends a signed JSON request to the kv log endpoint, carrying the stored token and a JSON array
 * that the caller supplies. buildRequestBody Base64-encodes the base params as common and the
 * token with request_param as data. It signs both with MD5 and getBody turns the result into UTF-8
 * bytes. Sending, retries and callbacks are left to BaseHttpRequest.
 */
package com.platform.library.loader;

import android.content.Context;
import android.os.SystemClock;

import com.platform.library.http.BaseHttpRequest;
import com.platform.library.http.ErrorInfo;
import com.platform.library.http.ResponseCallback;
import com.platform.library.context.ContextHolder;
import com.platform.library.loader.response.HomeResponse;
import com.platform.library.utils.Base64Util;
import com.platform.library.utils.Md5Util;
import com.platform.library.utils.PrefUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request to the kv log endpoint.
 */
public class KvLogLoader extends BaseHttpRequest<HomeResponse> {

    private static final String TAG = "b";
    /**
     * Set by execute just before the request starts: wall-clock millis here, and in startElapsed
     * the SystemClock.elapsedRealtime value, which keeps counting through deep sleep and is not
     * changed by clock adjustments.
     */
    long startTime;
    long startElapsed;
    private Context context;
    private JSONArray requestParam;

    public KvLogLoader(Context context, JSONArray requestParam) {
        this.context = context;
        this.requestParam = requestParam;

    }

    @Override
    public void execute(int flags, ResponseCallback<HomeResponse> callback) {
        // Both start times are taken before super.execute, so they mark the moment the request was
        // handed to the base class.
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

    public String getToken() {
        // Reads key "t_k" from the "money_platform" preferences, which UserActiveLoader fills on
        // its first body build; before that, this returns "" and an empty token is sent.
        return PrefUtils.getString(ContextHolder.getAppContext(), "money_platform", "t_k", "");
    }

    @Override
    protected String getUrl() {
        return "http://api.service.example/log/kv.do";
    }

    @Override
    protected byte[] getBody()
    {
        try {
            // If UTF-8 encoding throws, the body is built a second time and encoded with the
            // platform default charset, so getBaseParams and getToken are read again.
            return buildRequestBody().getBytes("utf-8");
        } catch (Exception e) {
            return buildRequestBody().getBytes();
        }
    }

    @Override
    protected String buildRequestBody() {
        JSONObject json = new JSONObject();
        // Base params are serialised to JSON text and Base64-encoded; the same encoded string goes
        // into both the body and the signature.
        String common = Base64Util.encode(getBaseParams().toString());

        JSONObject params = new JSONObject();
        try {
            params.put("token", getToken());
            // The caller's array is nested in a plain object here, with no outer array, so data
            // decodes to {"token":…,"request_param":[…]}.
            params.put("request_param", requestParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = Base64Util.encode(params.toString());
        // The signed text must keep this exact layout. Example: common "abc" and data "xyz" give
        // the MD5 of "api_ver=1&common=abc&data=xyz", and changing any part or its order changes
        // the sign.
        String sign = Md5Util.encode("api_ver=1&common=" + common + "&data=" + data);
        try {
            json.put("common", common);
            json.put("data", data);
            // The numeric 1 sent here matches the "api_ver=1" literal inside the signed string.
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
        return null;
    }

    @Override
    protected JSONObject getBaseParams() {
        return super.getBaseParams();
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
    protected HomeResponse parseNetworkResponse(Map<String, List<String>> headers, String responseStr) throws IOException {
        return parseResponse(headers, responseStr);
    }

    protected HomeResponse parseResponse(Map<String, List<String>> headers, String responseStr) throws IOException {
        responseStr = responseStr.trim();
        HomeResponse response = null;
        try {
            JSONObject object = new JSONObject(responseStr);
            String result = object.toString();
        } catch (Exception e) {
        }
        return response;
    }
}
