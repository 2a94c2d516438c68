package com.elravo.sdk.common.net.request;

import com.elravo.sdk.business.engine.AdEngineBase;
import com.elravo.sdk.business.config.local.CommonParams;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Builds the SDK's JSON POST requests.
 */
public final class RequestBody2 {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private RequestBody2() {
    }

    public static RequestBody create(String json) {
        // Encoded as UTF-8 to match the charset in the media type.
        byte[] data = json.getBytes(Charset.forName("UTF-8"));
        return RequestBody.create(JSON, data, 0, data.length);
    }

    /**
     * A POST of params, with the engine's common params added, to url; eventParams travel with the
     * request and come back in the callbacks.
     */
    public static NetResponse create(AdEngineBase engine, JSONObject params, String url, Map<String, Object> eventParams) {
        JSONObject body = new JSONObject();
        try {
            CommonParams commonParams = engine.getCommonParamsModel();
            if (commonParams != null) {
                for (Map.Entry<String, String> entry : commonParams.getAllParams().entrySet()) {
                    body.put(entry.getKey(), entry.getValue());
                }
            }
            // Caller params are put after the common params, so a key in both ends up with the
            // caller's value.
            if (params != null) {
                java.util.Iterator<String> keys = params.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    body.put(key, params.get(key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The url is not checked here; a null url fails only when NetRequest enqueues it, with
        // code -1.
        NetResponse request = NetResponse.newBuilder().method("POST", create(body.toString())).url(url).build();
        if (eventParams != null) {
            request.eventParams.putAll(eventParams);
        }
        return request;
    }

    /** Responses are plain JSON: the SDK has no key to decrypt them with. */
    public static boolean isEncrypt(AdEngineBase engine) {
        return false;
    }
}
