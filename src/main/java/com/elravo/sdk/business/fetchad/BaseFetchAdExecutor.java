/*
 * Base for executors that run one fetch for an AdTask and report its result to a FetchAdListener.
 * A subclass implements fetch, can check the server config against the caller's ad type with
 * checkConfig, arms a timer with startTimeout, and finishes with onLoadSuccess or onLoadFail. Each
 * of those cancels the timer and then clears the listener, so only the first result is delivered.
 * If the timer fires first, timedOut is set and loadReadyAd runs; by default it fails with
 * TIMEOUT, and subclasses can override it to deliver whatever they already have.
 */
package com.elravo.sdk.business.fetchad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.AdError;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.config.server.ServerConfig;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.util.LogUtil;
import com.elravo.sdk.util.TaskExecutor;

import java.util.List;

import org.json.JSONArray;

public abstract class BaseFetchAdExecutor implements NodeFetchListener {

    public static final String KEY_PRIORITY = "priority";
    public static final String KEY_ADNS = "adns";
    public static final String KEY_ADN_NODE_TYPE = "adn_node_type";

    @Nullable
    protected FetchAdListener listener;

    @NonNull
    protected AdTask engine;
    /**
     * volatile so the write made by the timeout task is visible to whichever thread calls
     * isTimedOut.
     */
    protected volatile boolean timedOut;


    public BaseFetchAdExecutor(@NonNull AdTask engine, @NonNull FetchAdListener listener) {
        this.engine = engine;
        this.listener = listener;
    }

    protected final void startTimeout() {
        long cacheExpire = engine.cacheExpire;
        long fetchAdTimeout = engine.engine.getConfig().getLongWithFallback(engine.slotKey, "fetch_ad_timeout", 60000L);
        // 设置了缓存时长时取其 96%，否则使用配置的超时时间
        long timeout = cacheExpire > 0 ? (long) (cacheExpire * 0.96f) : fetchAdTimeout;
        TaskExecutor.postDelayed(1, timeoutTask2, timeout);
    }

    protected final boolean isTimedOut() {
        return timedOut;
    }

    /**
     * Result codes: 10015 for a missing or empty adns array, 10016 for a non-positive configured
     * type, 10017 for a type mismatch, and 200 when they match.
     */
    protected final int checkConfig(JSONArray adns, ServerConfig config) {
        if (adns == null || adns.length() <= 0) {
            return 10015;
        }

        LogUtil.info("Noah-Core", "FetchAdComponent", "get config", "mediation size:" + adns.length());

        int type = config.getAdType(engine.slotKey);
        if (type <= 0) {
            LogUtil.error("Noah-Core", "FetchAdExecutor", "config ad type error", "ad type:" + type);

            return 10016;
        }
        boolean result = false;
        int adType = engine.adType;
        // 配置类型与调用方类型对应，调用方类型 100 匹配所有配置类型
        switch (type) {
            case 1:
                if (1 == adType || 100 == adType) {
                    result = true;
                }
                break;
            case 2:
            case 3:
            case 4:
                if (2 == adType || 100 == adType) {
                    result = true;
                }
                break;
            case 5:
                if (3 == adType || 100 == adType) {
                    result = true;
                }
                break;
            case 6:
                if (4 == adType || 100 == adType) {
                    result = true;
                }
                break;
            case 7:
                if (5 == adType || 100 == adType) {
                    result = true;
                }
                break;
        }

        if (!result) {
            LogUtil.error("Noah-Core", "FetchAdExecutor", "request ad is not match config, please check", "caller type:" + engine.adType, "config type = " + type);

            return 10017;
        }

        return 200;
    }

    public abstract void fetch();

    private void cancelTimeout() {
        TaskExecutor.removeTask(timeoutTask2);
    }

    /**
     * 广告加载成功
     *
     * @param ads 加载成功的广告列表
     */
    protected final void onLoadSuccess(@NonNull List<AdnAdapter> ads) {
        // Removes the pending timeout so loadReadyAd does not run after a result has already been
        // delivered.
        TaskExecutor.removeTask(timeoutTask2);
        if (listener != null) {
            listener.onFetchSucceeded(engine, ads);
        }
        //置空listener，避免重复回调
        listener = null;
    }

    /**
     * 广告加载失败
     *
     * @param error 错误信息
     */
    protected final void onLoadFail(@NonNull AdError error) {
        TaskExecutor.removeTask(timeoutTask2);
        if (listener != null) {
            listener.onFetchFailed(engine, error);
        }
        //置空listener，避免重复回调
        listener = null;
    }

    /**
     * Posted by startTimeout and removed by onLoadSuccess and onLoadFail. It sets timedOut before
     * calling loadReadyAd so an override can see the flag through isTimedOut.
     */
    protected Runnable timeoutTask2 = new Runnable() {
        @Override
        public final void run() {
            timedOut = true;
            loadReadyAd();
        }
    };

    /**
     * 超时时调用，默认按超时失败处理
     */
    protected void loadReadyAd() {
        onLoadFail(AdError.TIMEOUT);
    }
}
