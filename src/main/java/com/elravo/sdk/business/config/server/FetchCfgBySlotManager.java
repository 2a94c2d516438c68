/*
 * Fetches one slot's configuration for a single AdTask and reports the outcome to a callback. When
 * the slot is already in memory, the callback hears success at once, and an expired entry is then
 * refreshed quietly with dispatch false. With nothing in memory, a config from the task's drive
 * policy is stored and reported. Failing that, a request is sent with dispatch true so that its
 * result reaches the callback. The dispatch flag rides in the request's event parameters, which
 * lets each response decide whether to notify the callback or only update memory.
 */
package com.elravo.sdk.business.config.server;

import androidx.annotation.NonNull;

import com.elravo.api.ISdkDrivePolicy;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.business.engine.FetchConfigComponent;
import com.elravo.sdk.common.net.request.NetRequest;
import com.elravo.sdk.common.net.request.NetResponse;
import com.elravo.sdk.stats.business.WaStatsReporter;
import com.elravo.sdk.util.LogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单Slot配置拉取
 */
public final class FetchCfgBySlotManager extends BaseFetchConfigManager {

    public static final String TAG = "FetchCfgBySlotManager";

    @NonNull
    private FetchConfigComponent.FetchConfigCallback slotListener;

    @NonNull
    private AdTask slotRequest;

    public final synchronized void fetchSlotConfig(@NonNull AdTask newRequest, boolean isBackupUrl) {
        ServerConfig serverConfig = newRequest.engine.getConfig();
        // A cached slot is reported before expiry is checked, so callers go on with the stored
        // data while any refresh runs.
        if (serverConfig.hasSlotKey(newRequest.slotKey)) {
            LogUtil.log("Noah-Core", "FetchConfigBySlotManager", new String[]{"fetch config by slot", "slotKey:" + newRequest.slotKey, "config valid"});
            notifySlotSuccess(newRequest);
            if (!serverConfig.isSlotExpired(newRequest.slotKey)) {
                // 直接使用内存中配置进行请求即可
                return;
            }
            String baseUrl = serverConfig.getConfigUrl(isBackupUrl);
            // Dispatch is false because the listener has already been told.
            WaStatsReporter.reportMediaFetch(engineContext, isBackupUrl, false, false);
            LogUtil.log("Noah-Core", "FetchConfigBySlotManager", new String[]{"fetch config by slot", "slotKey:" + newRequest.slotKey, "config expired", "url:" + baseUrl});
            NetRequest request = new NetRequest();
            request.request = buildRequest(baseUrl, isBackupUrl, false);
            request.enqueue(this);
        } else {
            // 没有缓存配置时，优先使用 drive policy 提供的配置
            ISdkDrivePolicy drivePolicy = newRequest.drivePolicy;
            if (drivePolicy != null) {
                JSONObject drivePolicyConfig = drivePolicy.getProviderConfig();
                if (drivePolicyConfig != null) {
                    engineContext.getConfig().updateSlot(slotRequest.slotKey, drivePolicyConfig);
                    notifySlotSuccess(slotRequest);
                    return;
                }
            }
            String baseUrl = serverConfig.getConfigUrl(isBackupUrl);
            WaStatsReporter.reportMediaFetch(engineContext, isBackupUrl, false, false);
            LogUtil.log("Noah-Core", "FetchConfigBySlotManager", new String[]{"fetch config by slot", "slotKey:" + newRequest.slotKey, "config empty", "url:" + baseUrl});
            NetRequest request = new NetRequest();
            // Dispatch is true because the listener has not been told yet and must hear the result
            // of this request.
            request.request = buildRequest(baseUrl, isBackupUrl, true);
            request.enqueue(this);
        }
    }

    public final void fetchSlotConfigSync(@NonNull AdTask newRequest) {
        // Never touches the network. The listener hears success only if the slot is already in
        // memory, and an immediate error otherwise.
        LogUtil.log("Noah-Core", "FetchConfigBySlotManager", new String[]{"fetch config by slot sync", "slotKey:" + newRequest.slotKey});
        ServerConfig serverConfig = newRequest.engine.getConfig();
        if (serverConfig.hasSlotKey(newRequest.slotKey)) {
            notifySlotSuccess(newRequest);
        } else {
            notifySlotFailure(newRequest, MSG_REQUEST_FAIL);
        }
    }

    @Override
    protected final void onConfigFetchFailed(@NonNull NetResponse netResponse,
                                             boolean isBackupUrl,
                                             @NonNull String error) {
        // A primary failure retries once with the backup URL, through fetchSlotConfig when the
        // listener still waits. A backup failure reaches the listener only when
        // it was still waiting.
        if (!isBackupUrl) {
            if (needDispatch(netResponse)) {
                fetchSlotConfig(slotRequest, true);
            } else {
                // A background refresh retries the backup URL without reporting the cached slot
                // again.
                NetRequest request = new NetRequest();
                request.request = buildRequest(engineContext.getConfig().getConfigUrl(true), true, false);
                request.enqueue(this);
            }
        } else {
            if (needDispatch(netResponse)) {
                notifySlotFailure(slotRequest, MSG_REQUEST_FAIL);
            }
        }
        // Stats always report dispatch false for slot fetches, whatever the request carried.
        reportRequestFail(netResponse, error, isBackupUrl, false, false);
    }

    @Override
    protected final void onConfigFetched(@NonNull NetResponse netResponse,
                                         @NonNull JSONObject configData) {
        // 即使请求不需要dispatch，依然需要将新的配置写入内存供下次读取
        engineContext.getConfig().updateSlot(slotRequest.slotKey, configData);
        if (needDispatch(netResponse)) {
            notifySlotSuccess(slotRequest);
        }
        reportRequestSuccess(netResponse, false, false);
    }

    public FetchCfgBySlotManager(@NonNull AdTask request,
                                 @NonNull FetchConfigComponent.FetchConfigCallback listener) {
        super(request.engine);
        this.slotListener = listener;
        this.slotRequest = request;
    }

    private void applyProviderConfig(@NonNull JSONObject drivePolicyConfig) {
        engineContext.getConfig().updateSlot(slotRequest.slotKey, drivePolicyConfig);
        notifySlotSuccess(slotRequest);
    }

    private void notifySlotSuccess(@NonNull AdTask request) {
        LogUtil.log("Noah-Core", "FetchConfigBySlotManager", new String[]{"request success"});
        slotListener.onConfigReady(request);
    }

    private void notifySlotFailure(@NonNull AdTask request, String msg) {
        LogUtil.log("Noah-Core", "FetchConfigBySlotManager", new String[]{"request fail", "error msg:" + msg});
        // The failure message is only logged; the callback receives just the task.
        slotListener.onConfigError(request);
    }

    private static boolean needDispatch(NetResponse netResponse) {
        Object value = netResponse.eventParams.get(KEY_NEED_DISPATCH);
        // A missing or non-Boolean value means no dispatch, so such a response only updates
        // memory.
        return value instanceof Boolean && (boolean) value;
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
            // slot_key and app_key are put after the common parameters and replace any common
            // entries with those names.
            requestParams.put(KEY_SLOT_KEY, slotRequest.slotKey);
            requestParams.put(KEY_APP_KEY, engineContext.getSdkConfig().getAppKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestParams;
    }
}
