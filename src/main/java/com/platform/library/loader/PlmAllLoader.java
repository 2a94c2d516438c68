/*
 * Asks the plm_all endpoint for data, using the stored token and the static LibraryConfig.appId.
 * The request data is a one-element JSON array holding that object, Base64-encoded and signed like
 * the other loaders. In the reply, the string at data.list.data is Base64-decoded and parsed with
 * fastjson into a PlmResponse of getType(). Any parse failure yields null. LibraryConfig.appId is
 * written by the UserActiveLoader constructor, so that loader has to be created first for a real
 * app id to be sent.
 */
package com.platform.library.loader;

import android.content.Context;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.platform.library.LibraryConfig;
import com.platform.library.http.BaseHttpRequest;
import com.platform.library.http.ErrorInfo;
import com.platform.library.http.ResponseCallback;
import com.platform.library.context.ContextHolder;
import com.platform.library.loader.response.plm.PlmResponse;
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
 * Request to the plm_all endpoint.
 */
public class PlmAllLoader extends BaseHttpRequest<PlmResponse> {

    private static final String TAG = "a";
    long startTime;
    long startElapsed;
    private Context context;

    public PlmAllLoader(Context context) {
        this.context = context;
    }

    @Override
    public void execute(int flags, ResponseCallback<PlmResponse> callback) {
        // Records wall-clock and elapsed-realtime start times before the base class runs the
        // request.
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
        // Returns "" until the activation request has stored a token under "money_platform"/"t_k".
        return PrefUtils.getString(ContextHolder.getAppContext(), "money_platform", "t_k", "");
    }

    @Override
    protected String getUrl() {
        return "http://api.service.example/plm/plm_all.do";
    }

    @Override
    protected byte[] getBody()
    {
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
        try {
            params.put("token", getToken());
            // appId is read when the body is built, not when the loader is constructed, so a later
            // UserActiveLoader construction changes what is sent.
            params.put("app_id", LibraryConfig.appId);
            // Wrapping the object in an array makes data decode to [{"token":…,"app_id":…}].
            request_param.put(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //array
        String data = Base64Util.encode(request_param.toString());
        // Same signing layout as the other loaders: MD5 of
        // "api_ver=1&common=<common>&data=<data>".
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
    protected PlmResponse parseNetworkResponse(Map<String, List<String>> headers, String responseStr) throws IOException {
        return parseResponse(headers, responseStr);
    }

    protected PlmResponse parseResponse(Map<String, List<String>> headers, String responseStr) throws IOException {
        // Trimming first keeps leading or trailing whitespace in the reply from breaking
        // JSONObject parsing.
        responseStr = responseStr.trim();
        PlmResponse response = null;
        try {
            JSONObject object = new JSONObject(responseStr);
            object.toString();
            // The payload sits three levels down at data.list.data. A missing key throws
            // JSONException, and a non-string value makes the cast throw ClassCastException.
            JSONObject jsonObject = object.getJSONObject("data");
            JSONObject jsonObjectL = jsonObject.getJSONObject("list");
            String data = (String) jsonObjectL.get("data");
            String decode = Base64Util.decode(data);
            // The decoded text is parsed by fastjson into the type that getType() reports, which
            // comes from BaseHttpRequest.
            response = JSON.parseObject(decode, getType());
        } catch (Exception e) {

        }
        // Every exception above is caught without logging, so a malformed reply produces null.
        return response;
    }
}
