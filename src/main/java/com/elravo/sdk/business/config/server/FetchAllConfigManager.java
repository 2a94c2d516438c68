/*
 * Fetches the whole server configuration and stores it with updateAll. fetchAllConfig sends a
 * request only when forced, when nothing is stored yet or when the stored set has expired. A
 * failure on the primary URL calls fetchAllConfig again with the backup flag, and a backup failure
 * ends the attempt. The dispatch flag lives in the fetching field rather than in the request, so
 * every callback reports the value from the latest call.
 */
package com.elravo.sdk.business.config.server;

import android.util.Log;

import androidx.annotation.NonNull;

import com.elravo.sdk.business.engine.AdEngineBase;
import com.elravo.sdk.common.net.request.NetRequest;
import com.elravo.sdk.common.net.request.NetResponse;
import com.elravo.sdk.stats.business.WaStatsReporter;
import com.elravo.sdk.util.LogUtil;
import com.elravo.sdk.util.StringUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class FetchAllConfigManager extends BaseFetchConfigManager {

    public static final String TAG = "FetchAllConfigManager";

    /**
     * Written on every fetchAllConfig call and read later by the request callbacks.
     */
    private volatile boolean fetching = false;

    public final synchronized void fetchAllConfig(boolean isBackupUrl, boolean needDispatch) {
        ServerConfig serverConfig = engineContext.getConfig();
        // Set before the expiry check, so even a skipped fetch changes the value that an
        // outstanding request will report.
        this.fetching = needDispatch;
        if (needDispatch || !serverConfig.hasConfig() || serverConfig.isAllConfigExpired()) {
            Log.d(TAG, "all configs expired, start fetch.");
            String baseUrl = serverConfig.getAllConfigUrl();
            if (StringUtil.isEmpty(baseUrl)) {
                // Without a URL no request is sent and no callback or stats report follows.
                return;
            }

            WaStatsReporter.reportMediaFetch(engineContext, isBackupUrl, needDispatch, true);

            LogUtil.log("Noah-Core", TAG, new String[]{"fetch all config", "config expired", "url:" + baseUrl});

            NetRequest netRequest = new NetRequest();
            // The request itself always carries dispatch false; the real flag is kept in fetching.
            netRequest.request = buildRequest(baseUrl, isBackupUrl, false);
            netRequest.enqueue(this);
        } else {
            LogUtil.log("Noah-Core", TAG, new String[]{"fetch config", "config not expired"});
        }
    }

    @Override
    protected final void onConfigFetchFailed(@NonNull NetResponse netResponse,
                                             boolean isBackupUrl,
                                             @NonNull String error) {
        LogUtil.log("Noah-Core", TAG, new String[]{"request fail", "error msg:" + error});
        if (!isBackupUrl) {
            // Passing the stored flag keeps a forced fetch forced on retry. Otherwise the retry
            // rechecks expiry and may send nothing.
            fetchAllConfig(true, fetching);
        }
        reportRequestFail(netResponse, error, isBackupUrl, fetching, true);
    }

    @Override
    protected final void onConfigFetched(@NonNull NetResponse netResponse,
                                         @NonNull JSONObject configData) {
        LogUtil.log("Noah-Core", TAG, new String[]{"request success"});
        engineContext.getConfig().updateAll(configData);
        reportRequestSuccess(netResponse, fetching, true);
    }

    public FetchAllConfigManager(@NonNull AdEngineBase engineContext) {
        super(engineContext);
    }

    @NonNull
    @Override
    protected final JSONObject buildRequestParams() {
        JSONObject requestParams = new JSONObject();
        try {
            Map<String, String> commonParams = engineContext.getCommonParamsModel().getAllParams();
            for (Map.Entry<String, String> map : commonParams.entrySet()) {
                requestParams.put(map.getKey(), map.getValue());
            }
            // Put after the common parameters, so it replaces any common entry with the same key.
            // A JSONException skips the remaining puts, but the partly filled object is still
            // returned.
            requestParams.put(KEY_APP_KEY, engineContext.getSdkConfig().getAppKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestParams;
    }
}
