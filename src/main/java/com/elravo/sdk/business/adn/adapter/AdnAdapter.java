/*
 * Base adapter wrapping one loaded ad, keeping its AdProduct, the owning AdTask, the server config
 * read at construction and an optional listener. The lifecycle calls onShow, onShown, onClick,
 * onClose and dispatchEvent each notify the listener and send stats through the reporters, session
 * stats and background tasks. Cache validity comes from the product's own duration or from a
 * per-ADN config key counted in minutes. Subclasses fix the ad type and how the underlying ad is
 * destroyed.
 */
package com.elravo.sdk.business.adn.adapter;

import android.util.SparseArray;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

import com.elravo.sdk.business.ad.AdListener;
import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.Adn;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.config.server.ServerConfig;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.constant.AdConstants;
import com.elravo.sdk.stats.session.SessionStatsUtil;
import com.elravo.sdk.stats.business.AdEventUploadTask;
import com.elravo.sdk.stats.business.AdStatsReporter;
import com.elravo.sdk.stats.business.DownloadEventStatsTask;
import com.elravo.sdk.stats.business.VideoEventStatsTask;
import com.elravo.sdk.stats.business.WaStatsReporter;
import com.elravo.sdk.util.StringUtil;
import com.elravo.sdk.util.TaskExecutor;

/**
 * 用来说明一条广告的生命周期
 * 通常根据子类ADN实现的不同功能扩展对外接口
 */
public abstract class AdnAdapter {

    /**
     * Maps an ADN id to the config key that holds its cache duration in minutes; getCacheDuration
     * gives ids not listed here one hour.
     */
    @NonNull
    private static SparseArray<String> cacheDurationMap = new SparseArray<String>() {{
        put(10000, "cache_dur_vungle");
        put(10001, "cache_dur_starapp");
        put(10002, "cache_dur_ironsource");
        put(10003, "cache_dur_adcolony");
        put(10004, "cache_dur_applovin");
        put(10005, "cache_dur_tapjoy");
        put(10006, "cache_dur_admob");
        put(10007, "cache_dur_fb");
        put(10008, "cache_dur_union");
        put(10009, "cache_dur_union_high");
        put(10010, "cache_dur_unity");
        put(2, "cache_dur_pangolin");
        put(3, "cache_dur_tencent");
        put(5, "cache_dur_px");
        put(1, "cache_dur_huichuan");
        put(4, "cache_dur_hongshun");
    }};
    /**
     * 本次io唯一标识
     */
    @NonNull
    protected String instanceId;
    /**
     * 一条广告所有的属性或行为
     */
    @NonNull
    protected AdProduct adProduct;
    @Nullable
    protected AdListener adListener;
    protected ServerConfig config;
    @NonNull
    protected AdTask engine;

    protected AdnAdapter(@NonNull AdProduct adProduct, @NonNull AdTask engine) {
        this.adProduct = adProduct;
        // Only the config reference is captured here, so a config later swapped in on the engine
        // is not picked up.
        this.config = engine.engine.getConfig();
        // Each adapter gets its own id, a fixed prefix plus a random UUID, even when several
        // adapters wrap the same product.
        this.instanceId = "A-" + UUID.randomUUID();
        this.engine = engine;
    }

    /**
     * Subclasses may override this; TemplateAdapter always returns true.
     */
    public boolean isAvailable() {
        return adProduct.isInteractive();
    }

    @NonNull
    private String getInstanceId() {
        return instanceId;
    }

    @NonNull
    public final AdnInfo getAdConfig() {
        return adProduct.serverConfig;
    }

    public final void setAdListener(@Nullable AdListener listener) {
        adListener = listener;
    }

    @AdConstants.AdType
    public abstract int getAdType();

    public abstract void destroy();

    public final long getCacheDuration() {
        // 优先使用广告自身的有效时长，其次按ADN读取配置（分钟），默认1小时
        long dataValueLong = adProduct.getRequestTime();
        // A positive value from the product is returned as is, without any minute conversion.
        if (dataValueLong > 0) {
            return dataValueLong;
        }

        // SparseArray.get returns the empty default for ids missing from the map.
        String cacheDurKey = cacheDurationMap.get(getAdConfig().getAdnId(), "");
        if (StringUtil.isEmpty(cacheDurKey)) {
            // Example: an unmapped id yields 60*60*1000 = 3,600,000 ms.
            return 60 * 60 * 1000;
        } else {
            // The config value is read in minutes with 60 passed as the fallback, so a configured
            // 30 gives 30*60*1000 = 1,800,000 ms.
            return config.getAdnLong(adProduct.serverConfig.adnAppKey, getAdConfig().getAdnId(), cacheDurKey,
                    60) * 60 * 1000;
        }
    }

    public final boolean isCacheExpired() {
        // True once the time since the product's getExpireTime() value exceeds the cache duration;
        // for example, a stamp two hours old is expired under the one-hour default.
        return (System.currentTimeMillis() - adProduct.getExpireTime() > getCacheDuration());
    }

    @CallSuper
    public final void onShow() {
        WaStatsReporter.reportAdAction(engine, "ad_show", this);
        AdStatsReporter.reportHcBusEvent(engine, "ad_show", this);

        // onShown runs from here only when store flag 1008 is true. When the flag is absent it
        // counts as false, and onShown must then be called separately for the listener to learn of
        // the show.
        if (adProduct.store.get(1008, Boolean.FALSE).booleanValue()) {
            onShown();
        }
    }

    @CallSuper
    public final void onShown() {
        // Sends the session ad_show phase and the ad_show_adn reports before notifying the
        // listener.
        reportShowAdn(this);
        if (adListener != null) {
            adListener.onAdShown();
        }
    }

    public final void onClick() {

        // The listener hears of the click before any stats are sent.
        if (adListener != null) {
            adListener.onAdClicked();
        }

        reportClick(this);
    }

    public final void onClose() {
        if (adListener != null) {
            adListener.onAdClosed();
        }

        reportClose(this);
    }

    public final void dispatchEvent(int type, @Nullable Object any) {
        // The listener receives every event type, including types with no stats mapping.
        if (adListener != null) {
            adListener.onAdEvent(type, any);
        }

        String event = "";
        String phase = "";
        // 视频事件上报
        if (type == 1) {
            event = "video_start";
            phase = "phase_video_start";
        } else if (type == 4) {
            event = "video_end";
            phase = "phase_video_end";
        } else if (type == 8) {
            event = "video_pause";
            phase = "phase_video_pause";
        } else if (type == 9) {
            event = "video_resume";
            phase = "phase_video_resume";
        }
        if (StringUtil.isNotEmpty(event) && StringUtil.isNotEmpty(phase)) {
            JSONObject commonParams = SessionStatsUtil.mapToJson(engine.engine.getCommonParamsModel().getAllParams());
            JSONObject sessionParams = SessionStatsUtil.buildSlotJson(engine, event);
            JSONObject adParams = new JSONObject();
            try {
                adParams.put("adn_id", adProduct.getCreativeId());
                adParams.put("search_id", adProduct.getBrandName());
                adParams.put("idea_id", adProduct.getIconUrl());
                adParams.put("adn_node_type", adProduct.getAdLevel());
                adParams.put("priority", adProduct.getMaterialType());
                adParams.put("ad_type", adProduct.getUnitType());
                adParams.put("placement_id", adProduct.getSlotId());
                adParams.put("asset_receive_timestamp", adProduct.getExpireTime());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String eventKey = SessionStatsUtil.buildKey(event, engine.requestId);
            engine.engine.getSessionStats().reportSession(eventKey, engine.taskId, phase, commonParams, sessionParams, adParams);
            TaskExecutor.execute(4, new AdEventUploadTask(this, type, engine));
        }
        // Video types also get a VideoEventStatsTask, and types 5, 6 and 7 get a
        // DownloadEventStatsTask. For example, type 4 triggers the session report, an
        // AdEventUploadTask and a VideoEventStatsTask, while type 6 triggers only the download
        // task.
        if (type == 1 || type == 4 || type == 8 || type == 9) {
            TaskExecutor.execute(4, new VideoEventStatsTask(type, this, engine));
        } else if (type == 5 || type == 6 || type == 7) {
            TaskExecutor.execute(4, new DownloadEventStatsTask(type, this, engine));
        }
    }

    public boolean isAdnReady() {
        // Returns false when the product has no platform ad; NativeAdapter overrides this to ask
        // its InteractionAdn directly.
        Adn adn = adProduct.getPlatformAd();
        return adn != null && adn.isReadyForShow();
    }

    private void reportShow(@NonNull AdnAdapter adnAdapter) {
        WaStatsReporter.reportAdAction(engine, "ad_show", adnAdapter);
        AdStatsReporter.reportHcBusEvent(engine, "ad_show", adnAdapter);
    }

    private void reportShowAdn(@NonNull AdnAdapter adnAdapter) {
        SessionStatsUtil.logAdEvent(engine, "ad_show", "phase_ad_show", adnAdapter);
        WaStatsReporter.reportAdAction(engine, "ad_show_adn", adnAdapter);
        AdStatsReporter.reportHcBusEvent(engine, "ad_show_adn", adnAdapter);
    }

    private void reportClick(@NonNull AdnAdapter adnAdapter) {
        SessionStatsUtil.logAdEvent(engine, "ad_click", "phase_ad_click", adnAdapter);
        WaStatsReporter.reportAdAction(engine, "ad_click", adnAdapter);
        AdStatsReporter.reportHcBusEvent(engine, "ad_click", adnAdapter);
    }

    /**
     * A close goes only to WaStatsReporter, with no session event or bus event.
     */
    private void reportClose(@NonNull AdnAdapter adnAdapter) {
        WaStatsReporter.reportAdAction(engine, "ad_close", adnAdapter);
    }

    @NonNull
    public final AdProduct getAdProduct() {
        return adProduct;
    }
}
