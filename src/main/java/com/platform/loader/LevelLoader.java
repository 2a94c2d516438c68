/*
 * Loads one level of an ad unit by racing its placements, then acts as the ad source for the
 * placement that wins. startLoad reports and logs before handing off to onLoadStart. doLoad builds
 * a TimeoutRace over the level's placements, then starts a LevelPlacementLoader whose
 * per-placement results are fed into that race. When the race is won, the winning PlacementLoader
 * and placement are stored in the inherited loader and adPlacement fields. Later readiness, info,
 * parameter and show calls are delegated to that loader, and its show events come back through
 * createListener.
 */
package com.platform.loader;

import android.content.Context;

import com.platform.core.base.AdCallback;
import com.platform.core.base.LocalAdParams;
import com.platform.core.configure.AdLevel;
import com.platform.core.configure.AdPlacement;
import com.platform.core.configure.AdStrategy;
import com.platform.core.configure.AdUnit;
import com.platform.core.log.Logger;
import com.platform.core.service.EventReporter;
import com.platform.loader.cache.BiddingCache;
import com.platform.loader.cache.BiddingCacheEntry;
import com.platform.loader.event.AdEvent;
import com.platform.loader.event.AdEventFactory;
import com.platform.loader.event.AdEventLogger;
import com.platform.loader.race.TimeoutRace;
import com.platform.loader.waterfall.LevelPlacementLoader;
import com.platform.ta.api.AdInfo;
import com.platform.ta.api.AdRender;
import com.platform.ta.api.event.AdError;

/**
 * 单层级广告加载器
 * <p>
 * 负责同一层级内多个广告位的加载与仲裁。
 */
public class LevelLoader extends AdSource {

    /**
     * Race arbiter for the current load. It is replaced on every doLoad call and read by the
     * placement callbacks created there.
     */
    private TimeoutRace placementLoader;

    // ==================== 构造函数 ====================

    public LevelLoader(Context context, AdUnit adUnit, AdLevel adLevel, LocalAdParams params) {
        super(context, adUnit, adLevel, params);
    }

    // ==================== 实现抽象方法 ====================

    @Override
    protected void startLoad(Context context) {
        // Event 12 is reported before the log line and before onLoadStart, marking the start of
        // this level's load.
        report(12, false);
        if (Logger.isLogEnable(2)) {
            Logger.v(AdEventLogger.getLogTag(), getLogTag() + "准备加载第" + adLevel.getLevel() + "层, 该层代码位数量: " + adLevel.getPlacementList().size());
        }
        onLoadStart(context);
    }

    @Override
    protected void doLoad(final Context context) {
        // 创建仲裁器
        placementLoader = new TimeoutRace(adLevel.getPlacementList(), adLevel.getStrategy(), new TimeoutRace.RaceCallback() {
            @Override
            public void onWaiting() {
                if (Logger.isLogEnable(2)) {
                    Logger.v(AdEventLogger.getLogTag(), getLogTag() + "仲裁开始");
                }
            }

            @Override
            public void onRaceWon(boolean fromCache, AdPlacement adPlacement, PlacementLoader loader) {
                if (Logger.isLogEnable(2)) {
                    Logger.v(AdEventLogger.getLogTag(), getLogTag() + "仲裁成功");
                }
                report(14, false);
                // 保存加载器
                LevelLoader.this.loader = loader;
                LevelLoader.this.adPlacement = adPlacement;
                LevelLoader.this.loader.setListenerCallback(createListener());
                // A cached loader was built for an earlier request, so it is rebound to this
                // request's tracking id, context, unit, level, placement and params before use.
                if (fromCache) {
                    LevelLoader.this.loader.updateParams(placementId, context, adUnit, adLevel, adPlacement, adParams);
                }
                // 标记预加载
                setPreloaded(fromCache);
                // 触发加载成功回调
                onLoadSucceed(loader.getAdInfo());
                // 上报成功
                EventReporter.reportEvent(context, "level_load", 0, adLevel.getLevel());
            }

            @Override
            public void onLoaded(AdPlacement adPlacement, PlacementLoader loader) {
                if (Logger.isLogEnable(2)) {
                    Logger.v(AdEventLogger.getLogTag(), getLogTag() + "当前层级已经加载成功，保留缓存");
                }
                // Stores a loaded placement and its loader in BiddingCache under the unit id and
                // placement id, recording this level and the level number of the unit's last
                // level. The last-level lookup assumes the unit's level list is non-empty.
                BiddingCacheEntry entry = new BiddingCacheEntry();
                entry.setUnitId(adUnit.getUnitId());
                entry.setLevel(adLevel.getLevel());
                entry.setLastLevel(adUnit.getLevelList().get(adUnit.getLevelList().size() - 1).getLevel());
                entry.setPlacement(adPlacement);
                entry.setLoader(loader);
                BiddingCache.getInstance().put(adUnit.getUnitId(), adPlacement.getPlacementId(), entry);
            }


            @Override
            public void onFailed(AdError error) {
                if (Logger.isLogEnable(2)) {
                    Logger.e(AdEventLogger.getLogTag(), getLogTag() + "仲裁失败");
                }
                // On race failure, event 15 is reported with the error, the load is failed with
                // that error, and level_load is reported with status 1 instead of 0.
                reportError(15, error, false);
                onLoadFailed(error);
                EventReporter.reportEvent(context, "level_load", 1, adLevel.getLevel());
            }
        });


        LevelPlacementLoader waterfallLoader = new LevelPlacementLoader(context, adUnit, adLevel, adParams, new LevelPlacementLoader.PlacementCallback() {
            @Override
            public void onLoaded(AdPlacement adPlacement, PlacementLoader loader) {
                // Fresh results pass fromCache as false. A failure passes a null loader together
                // with the error, and a cache hit passes true with the cached entry's placement
                // and loader.
                placementLoader.onResult(false, adPlacement, loader, null);
            }

            @Override
            public void onCached(BiddingCacheEntry entry) {
                if (Logger.isLogEnable(3)) {
                    Logger.d(AdEventLogger.getLogTag(), getLogTag() + "命中缓存");
                }
                placementLoader.onResult(true, entry.getPlacement(), entry.getLoader(), null);
            }

            @Override
            public void onFailed(AdPlacement adPlacement, AdError error) {
                placementLoader.onResult(false, adPlacement, null, error);
            }
        });
        // The placement loader is given this source's placementId as its tracking id, the same id
        // used for this level's events and log prefix.
        waterfallLoader.setTrackingId(placementId);
        waterfallLoader.start();
        // 开始加载计时
        startLoadTimer();
    }

    @Override
    public boolean isReady() {
        return loader.isReady();
    }

    @Override
    protected void doShowAd(Context context, AdRender render) {
        doShow(context, render);
    }

    @Override
    protected void setAdParams(LocalAdParams params) {
        super.setAdParams(params);
        loader.setAdParams(params);
    }

    @Override
    protected void onShowAd(Context context, AdRender render) {
        report(16, false);
        loader.showAd(context, render);
    }

    @Override
    protected void onTimeout() {
        // A level timeout fails the load with -10007 through the inherited failure callback.
        onLoadFailedCallback(new AdError(-10007, "代码层级加载超时"));
    }

    @Override
    protected void onCostTime(long costTime) {
        super.onCostTime(costTime);
        // Load time is reported in integer buckets of 200. For example, a costTime of 1050 is sent
        // as 5, and anything under 200 is sent as 0.
        EventReporter.reportEvent(context, "level_consume", costTime / 200);
    }

    @Override
    protected AdStrategy getStrategy() {
        return adLevel.getStrategy();
    }

    @Override
    protected AdError getLoadError() {
        // No level-specific load error is kept, so this always returns null.
        return null;
    }

    @Override
    public boolean supportsCache() {
        // This level source is never offered for caching; reuse happens per placement through
        // BiddingCache.
        return false;
    }

    @Override
    public AdInfo getAdInfo() {
        return loader.getAdInfo();
    }

    @Override
    protected AdEvent buildLoadEvent(int eventType) {
        // Load and error events carry the same unit, level, scene and tracking fields, with the
        // timestamp taken at build time; they differ only in whether an error is attached.
        return AdEventFactory.createEvent(
                placementId, eventType, adParams.getAdScene(),
                adUnit.getUnitId(), adLevel.getLevel(),
                null, System.currentTimeMillis(), null
        );
    }

    @Override
    protected AdEvent buildErrorEvent(int eventType, AdError error) {
        return AdEventFactory.createEvent(
                placementId, eventType, adParams.getAdScene(),
                adUnit.getUnitId(), adLevel.getLevel(),
                null, System.currentTimeMillis(), error
        );
    }

    @Override
    protected String getLogTag() {
        return AdEventLogger.buildPrefix(placementId, adParams.getAdScene(),
                adUnit.getUnitId(), adLevel.getLevel(), null);
    }


    /**
     * Bridges the winning placement loader's callbacks to this source. Each override first runs
     * the AdCallback default, then calls the AdSource method named in its body.
     */
    private AdCallback createListener() {
        return new AdCallback() {
            @Override
            public void onShown(AdInfo info) {
                super.onShown(info);
                report(18, false);
                onShowSucceed(info);
            }

            // A load failure reported by the placement loader once it has won is treated as a show
            // failure, with event 19 reported first.
            @Override
            public void onLoadFailed(AdInfo info, AdError error) {
                super.onLoadFailed(info, error);
                reportError(19, error, false);
                onShowFailed(error);
            }

            @Override
            public void onClosed(AdInfo info) {
                super.onClosed(info);
                onExposed();
            }

            @Override
            public void onRewarded(AdInfo info) {
                super.onRewarded(info);
                onAdClickedCallback();
            }

            @Override
            public void onCompleted(AdInfo info) {
                super.onCompleted(info);
                onAdRewardedCallback();
            }

            @Override
            public void onSkipped(AdInfo info) {
                super.onSkipped(info);
                onAdCompletedCallback();
            }

            @Override
            public void onFailed(int code, String message) {
                super.onFailed(code, message);
                onErrorCallback(code, message);
            }

            @Override
            public void onStart() {
                super.onStart();
                onAdClosedCallback();
            }

            @Override
            public void onStop() {
                super.onStop();
                onAdSkippedCallback();
            }
        };
    }


}
