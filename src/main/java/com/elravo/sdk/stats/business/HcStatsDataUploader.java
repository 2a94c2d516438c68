/*
 * Uploads stored hc business stats by POSTing one stored string as a JSON body. Any successful
 * network result counts as accepted.
 */
package com.elravo.sdk.stats.business;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.sdk.business.engine.AdEngineBase;
import com.elravo.sdk.common.net.request.NetResponse;
import com.elravo.sdk.common.net.request.NetResult;
import com.elravo.sdk.stats.common.StatsConfig;
import com.elravo.sdk.util.LogUtil;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public final class HcStatsDataUploader extends WaStatsUploader {
    public HcStatsDataUploader(@NonNull AdEngineBase context, @NonNull StatsConfig statsConfig) {
        super(context, statsConfig);
    }

    @Nullable
    @Override
    public final NetResponse buildRequest(@NonNull List<String> files) {
        // An empty list yields null, meaning no request. Otherwise only the first string becomes
        // the body, and the others are not part of this request.
        if (files.isEmpty()) {
            return null;
        }

        String file = files.get(0);
        // String.getBytes() encodes with the platform default charset.
        byte[] bytes = file.getBytes();
        if (bytes == null) {
            return null;
        }

        NetResponse.HttpRequestBuilder builder = NetResponse.newBuilder();
        builder.method("POST", RequestBody.create(MediaType.parse("application/json"), bytes, 0, bytes.length))
                .url("https://ads-feedback.example/redirect/sdk");
        return builder.build();
    }

    @Override
    protected final String buildUrl() {
        return "https://ads-feedback.example/redirect/sdk";
    }

    @Override
    public final boolean handleResponse(@NonNull NetResult result) {
        // Only the transport result is checked and the response body is not read. A failure is
        // logged and reported as false.
        if (!result.isSuccessful()) {
            LogUtil.warn(getLogTag(), "check response result is not success");
            return false;
        }
        return true;
    }

    @Override
    public final String getLogTag() {
        return "HcStatsDataUploader";
    }
}
