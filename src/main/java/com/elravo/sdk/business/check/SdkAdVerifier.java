/*
 * Asks a config service whether an ad may be returned and reports the answer through
 * VerifyCallback. verifyAdAudit builds a request with one item under dict name sdk_ad_audit, keyed
 * by the app number and asi joined with an underscore, and enqueues it with NetRequest.
 * parseVerifyResponse reads the reply. Every failure path answers true, so only an explicit status
 * of 2 for the key blocks the ad.
 */
package com.elravo.sdk.business.check;

import androidx.annotation.NonNull;

import com.elravo.sdk.common.net.request.NetRequest;
import com.elravo.sdk.common.net.request.NetResponse;
import com.elravo.sdk.common.net.request.NetResult;
import com.elravo.sdk.common.net.request.RequestBody2;
import com.elravo.sdk.common.net.request.RequestCallback;
import com.elravo.sdk.common.net.request.RequestInfo;
import com.elravo.sdk.util.StringUtil;
import com.elravo.sdk.util.LogUtil;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK请求后，供上层调用验证广告是否可以被SDK返回。
 */
public final class SdkAdVerifier {

    private static final String TAG = "SdkAdVerify";

    public interface VerifyCallback {

        void onVerify(boolean verified);
    }

    private static boolean checkVerifyResponse(String verifyId, NetResult netResult) {
        return parseVerifyResponse(verifyId, netResult);
    }

    public static void verifyAdAudit(int appName, String asi, @NonNull final VerifyCallback verifyCallback) {
        JSONObject requestJson = new JSONObject();
        JSONArray itemsJsonArray = new JSONArray();
        JSONObject itemJsonObject = new JSONObject();
        // For appName 7 and asi "x1" the key is "7_x1", and the reply is looked up under this same
        // string.
        final String verifyId = appName + "_" + asi;
        try {
            itemJsonObject.put("dict_name", "sdk_ad_audit");
            itemJsonObject.put("key", verifyId);
            itemsJsonArray.put(itemJsonObject);
            requestJson.put("items", itemsJsonArray);
            NetRequest netRequest = new NetRequest();
            netRequest.requestBody = RequestBody2.create(requestJson.toString());
            netRequest.enqueue(new RequestCallback() {
                @Override
                public void onRequestFailed(NetResponse httpResponse, RequestInfo requestInfo) {
                    // A failed request lets the ad through instead of blocking it.
                    verifyCallback.onVerify(true);
                }

                @Override
                public void onResponse(NetResult netResult) {
                    verifyCallback.onVerify(parseVerifyResponse(verifyId, netResult));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            // 异常情况下，还是算校验通过
            verifyCallback.onVerify(true);
        }
    }

    /**
     * 解析校验结果，校验通过返回true，校验失败返回false
     */
    static boolean parseVerifyResponse(String verifyId, NetResult netResult) {
        // A non-successful result counts as passed, as do the other failure cases below.
        if (!netResult.isSuccessful()) {
            return true;
        }
        String json = null;
        try {
            // If reading the body throws an IOException, json stays null.
            json = netResult.body.string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtil.log(TAG, "parseVerifyResponse verifyId = " + verifyId + " " + json, new String[]{});
        if (StringUtil.isEmpty(json)) {
            return true;
        }
        try {
            JSONObject responseJson = new JSONObject(json);
            // Any status other than "success" falls through to the final return true.
            if ("success".equals(responseJson.optString("status"))) {
                JSONObject auditJson;
                JSONObject resultJson = responseJson.optJSONObject("result");
                if (resultJson == null) {
                    // 未下发对应的key，校验通过
                    return true;
                }
                auditJson = resultJson.optJSONObject("sdk_ad_audit");
                if (auditJson == null) {
                    // 未下发对应的key，校验通过
                    return true;
                }
                // 值为2时不返回广告，其他情况返回广告
                int verifyStatus = auditJson.optInt(verifyId, 0);
                // A reply of {"status":"success","result":{"sdk_ad_audit":{"7_x1":2}}} gives
                // false, while a missing key reads as 0 and gives true.
                return verifyStatus != 2;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 出现异常的情况下，算校验通过
        return true;
    }
}
