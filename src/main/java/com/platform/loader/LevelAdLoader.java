/*
 * Loads one ad unit by fetching its configuration, then either reuses a cached ad or runs a level
 * chain load, choosing the levels by comparing cached prices with a level-0 bid result. startLoad
 * fetches the unit and calls onLoadStart on the main thread. doLoad runs inside the unit's task
 * queue, picks a cache or the levels to fetch, and starts LevelChainLoader plus the load timer.
 * The result lands in cachedAd; lockAd turns it into lockedAd, which isReady, doShowAd and
 * onShowAd use, while the show listener forwards the ad's events back to the base class.
 */
package com.platform.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.platform.configure.ConfigForwarder;
import com.platform.configure.callback.UnitCallback;
import com.platform.core.base.AdCallback;
import com.platform.core.base.LocalAdParams;
import com.platform.core.configure.AdLevel;
import com.platform.core.configure.AdPlacement;
import com.platform.core.configure.AdStrategy;
import com.platform.core.configure.AdUnit;
import com.platform.core.log.Logger;
import com.platform.core.service.EventReporter;
import com.platform.loader.cache.CacheItem;
import com.platform.loader.cache.CacheManager;
import com.platform.loader.event.AdEvent;
import com.platform.loader.event.AdEventFactory;
import com.platform.loader.event.AdEventLogger;
import com.platform.loader.race.DisplayLimiter;
import com.platform.loader.e.AdTaskManager;
import com.platform.loader.waterfall.LevelChainLoader;
import com.platform.ta.api.AdInfo;
import com.platform.ta.api.AdRender;
import com.platform.ta.api.event.AdError;
import com.platform.ta.api.event.LockCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 按层级加载广告位, 并结合缓存与竞价结果决定是否重新加载
 */
public class LevelAdLoader extends AbsAdLoader {
    private final String unitId;
    /**
     * When true, onLevelReady does not also put the first or replacing result into CacheManager,
     * and lockAd takes cachedAd as is instead of removing it from CacheManager.
     */
    private final boolean adLocked;
    /**
     * Created lazily, under this object's lock, the first time runOnMainThread is called off the
     * main thread.
     */
    private Handler mainHandler;
    /**
     * Kept so onTimeout can stop the running chain.
     */
    private LevelChainLoader levelLoader;
    private AdUnit adUnit;
    /**
     * Load result, set by onCacheLoaded and replaced in onLevelReady when a better item arrives
     * before showing starts.
     */
    private CacheItem cachedAd;
    /**
     * Ad taken from cachedAd by lockAd; it stays null until a lock succeeds, and isReady, doShowAd
     * and onShowAd read it.
     */
    private AdSource lockedAd;

    /**
     * Each loader gets a fresh request id as placementId, which log tags, events and the chain
     * loader's tracking id all reuse.
     */
    protected LevelAdLoader(Context context, String unitId, LocalAdParams adParams, boolean locked, AdCallback loadCallback) {
        super(context, adParams);
        this.unitId = unitId;
        adLocked = locked;
        setPlacementId(generateRequestId());
        setListenerCallback(loadCallback);
    }

    @Override
    protected void startLoad(final Context context) {
        report(4, false);
        report(1, false);
        // The callback thread is not assumed: adUnit is assigned and onLoadStart is called inside
        // runOnMainThread, while unit_fetch is reported from the calling thread.
        ConfigForwarder.getInstance().load(unitId, new UnitCallback() {
            @Override
            public void onUnit(final AdUnit unit) {
                report(2, false);
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        adUnit = unit;
                        // A unit without ads fails at once with -10002 and never reaches
                        // onLoadStart.
                        if (!unit.hasAd()) {
                            AdError adError = new AdError(-10002, "广告位未配置广告");
                            reportError(7, adError, false);
                            onLoadFailed(adError);
                            return;
                        }
                        // A mismatched placement does not stop the load; it is logged, and after
                        // onLoadStart it is reported as load_params_error.
                        AdError adError = AdRequestValidator.findMismatchedPlacement(context, unitId, unit.getLevelList(), adParams);
                        if (adError != null && Logger.isLogEnable(2)) {
                            Logger.v(AdEventLogger.getLogTag(), getLogTag() + adError);
                        }
                        onLoadStart(context);
                        if (adError != null) {
                            EventReporter.reportEvent(context, "load_params_error", adError.code, adError.message);
                        }
                    }
                });
                EventReporter.reportEvent(context, "unit_fetch", 0, unitId, unit.hasAd());
            }

            @Override
            public void onError(final int code, final String message) {
                final AdError adError = new AdError(code, message);
                reportError(3, adError, false);
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onLoadFailed(adError);
                    }
                });
                EventReporter.reportEvent(context, "unit_fetch", 1, unitId, code, message);
            }
        });
    }

    @Override
    protected AdError getLoadError() {
        AdError adError = null;
        // adUnit must already be set by onUnit, or this throws. A unit over its display limit
        // yields -10004, otherwise null lets the load go on.
        if (DisplayLimiter.getInstance().isLimited(context, unitId, adUnit.getStrategy())) {
            adError = new AdError(-10004, "广告位达到展示限制");
            reportError(7, adError, false);
        }
        return adError;
    }

    @Override
    protected void doLoad(final Context context) {
        // The body runs through AdTaskManager under unitId. Each path that ends the load
        // (onCacheLoaded, chain onError, onTimeout) calls dequeue with the same key and loader.
        AdTaskManager.getInstance().enqueue(unitId, this, new Runnable() {
            @Override
            public void run() {
                AdLevel bidLevel = null;
                List<AdLevel> levels = adUnit.getLevelList();
                // A leading level numbered 0 is taken out as bidLevel and passed to the chain
                // loader separately. get(0) assumes the level list is not empty.
                if (levels.get(0).getLevel() == 0) {
                    bidLevel = adUnit.getLevelList().remove(0);
                }
                CacheItem cacheItem = findValidCache();
                // A level-0 cached ad is looked up only when this load has a bid level.
                CacheItem optimizeItem = bidLevel != null ? findFirstCache() : null;
                if (cacheItem != null && optimizeItem != null) {
                    // 缓存价格(*100)低于竞价广告的ecpm时, 不使用该缓存
                    try {
                        // The price is multiplied by 100 before comparing it with the bid ecpm.
                        // For example, a price of "1.5" gives 150, which loses to an ecpm of 200,
                        // so the cache is dropped and the bid item is considered instead. An
                        // unparsable price keeps the cache.
                        if (Float.parseFloat(cacheItem.getAdData().getPlacement().getPrice()) * 100 < optimizeItem.getAdData().getEcpm()) {
                            cacheItem = null;
                        }
                    } catch (Exception e) {
                    }
                }
                List<AdLevel> fetchLevels;
                if (cacheItem != null) {
                    int sequence = cacheItem.getSequence();
                    // A cache from the current first level is the best possible result, so it is
                    // used at once with no loading.
                    if (sequence == adUnit.getLevelList().get(0).getLevel()) {
                        if (Logger.isLogEnable(2)) {
                            Logger.v(AdEventLogger.getLogTag(), getLogTag() + "使用该最优缓存");
                        }
                        onCacheLoaded(true, cacheItem);
                        return;
                    } else {
                        // 如果缓存还未到可加载的时间(默认为1分钟),则直接使用该缓存,不需要重新加载
                        if (isWithinOptimizeInterval(cacheItem)) {
                            onCacheLoaded(true, cacheItem);
                            return;
                        }

                        if (Logger.isLogEnable(2)) {
                            Logger.v(AdEventLogger.getLogTag(), getLogTag() + "非最优缓存, 重新加载");
                        }

                        // 裁剪
                        int index = 0;
                        // Finds the cache's level and starts fetching one position above it. For
                        // example, with levels [1,2,3] and a cache from level 3, index becomes 1,
                        // so levels 2 and 3 are refetched and levels without ads are skipped. If
                        // the level is not found or sits at position 1, index stays 0 and every
                        // level is fetched.
                        for (int i = 0; i < adUnit.getLevelList().size(); i++) {
                            AdLevel level = adUnit.getLevelList().get(i);
                            if (level.getLevel() == sequence) {
                                index = i - 1;
                                break;
                            }
                        }
                        if (index == 0) {
                            fetchLevels = new ArrayList<AdLevel>(adUnit.getLevelList());
                        } else {
                            fetchLevels = new ArrayList<AdLevel>();
                            for (int i = index; i < adUnit.getLevelList().size(); i++) {
                                AdLevel level = adUnit.getLevelList().get(i);
                                if (level.hasAd()) {
                                    fetchLevels.add(level);
                                }
                            }
                        }
                    }
                } else if (optimizeItem != null) {
                    // 判断是否仍处于优化间隔内, 是: 直接使用
                    if (isWithinOptimizeInterval(optimizeItem)) {
                        onCacheLoaded(true, optimizeItem);
                        return;
                    }

                    // Walks the levels from last to first and stops at the first level holding any
                    // placement priced above the bid ecpm; only that level is fetched. For
                    // example, with levels [1,2,3] and an ecpm of 120, if level 3 has nothing
                    // above 120 and level 2 has a price of "1.5" (150), level 2 is fetched.
                    float ecpm = optimizeItem.getAdData().getEcpm();
                    AdLevel hitLevel = null;
                    for (int i = adUnit.getLevelList().size() - 1; i >= 0; i--) {
                        AdLevel currentLevel = adUnit.getLevelList().get(i);
                        for (AdPlacement placement : currentLevel.getPlacementList()) {
                            try {
                                if (Float.parseFloat(placement.getPrice()) * 100 > ecpm) {
                                    hitLevel = currentLevel;
                                    break;
                                }
                            } catch (Exception e) {
                            }
                        }
                        if (hitLevel != null) {
                            break;
                        }
                    }

                    // No level can beat the bid, so the bid ad becomes the result.
                    if (hitLevel == null) {
                        if (Logger.isLogEnable(3)) {
                            Logger.d(AdEventLogger.getLogTag(), getLogTag() + "未找到比竞价更高ecpm的层级, 竞价ecpm: " + ecpm);
                        }
                        onCacheLoaded(true, optimizeItem);
                        return;
                    }
                    fetchLevels = new ArrayList<AdLevel>();
                    fetchLevels.add(hitLevel);
                } else {
                    // 所有广告位走一遍
                    fetchLevels = new ArrayList<AdLevel>(adUnit.getLevelList());
                }

                // The chain may report several ready levels. onLevelReady keeps the best one in
                // cachedAd and banks the others in CacheManager, and only a result that arrives
                // while cachedAd is null and the load has not failed ends the load through
                // onCacheLoaded.
                levelLoader = new LevelChainLoader(context, adUnit, adParams, bidLevel, fetchLevels, new LevelChainLoader.LevelCallback() {
                    @Override
                    public void onLevelReady(AdLevel level, CacheItem item, boolean cache) {
                        if (Logger.isLogEnable(2)) {
                            Logger.v(AdEventLogger.getLogTag(), getLogTag() + "第" + level.getLevel() + "层加载成功上报, 是否为竞价广告: " + item.getAdData().isBidding() + ", 是否要缓存广告: " + cache);
                        }
                        boolean show = false;
                        boolean isTopPriority = false;
                        boolean saveCache;
                        // After the load has failed, the item is only saved, and only when the
                        // chain asks for caching.
                        if (isLoadFailed()) {
                            // 已经失败的, 保存当前缓存
                            if (Logger.isLogEnable(2)) {
                                Logger.v(AdEventLogger.getLogTag(), getLogTag() + "已经加载失败, 只保存当前缓存");
                            }
                            saveCache = true;
                        } else if (cachedAd == null) {
                            saveCache = !adLocked;
                            show = true;
                        } else if (isShowStarted() || cachedAd.isBetterThan(item)) {
                            if (Logger.isLogEnable(2)) {
                                Logger.v(AdEventLogger.getLogTag(), getLogTag() + "新缓存优先级低于当前或者已经展示, 保存新缓存");
                            }
                            saveCache = true;
                        } else {
                            if (Logger.isLogEnable(2)) {
                                Logger.v(AdEventLogger.getLogTag(), getLogTag() + "新缓存优先级高于当前, 保存当前缓存");
                            }
                            // Otherwise the new item replaces cachedAd and the old one goes back
                            // to CacheManager; the new item itself is cached only when adLocked is
                            // false.
                            saveCache = !adLocked;
                            CacheManager.getInstance().addItem(unitId, cachedAd);
                            cachedAd = item;
                        }
                        if (saveCache && cache) {
                            CacheManager.getInstance().addItem(unitId, item);
                        }

                        if (show) {
                            // isTopPriority is always false here, so the flag is true only for a
                            // top-priority ad from level 1.
                            onCacheLoaded(level.getLevel() == 1 && item.getAdData().isTopPriority() ? true : isTopPriority, item);
                        }
                    }

                    @Override
                    public void onError(AdError error) {
                        if (Logger.isLogEnable(3)) {
                            Logger.e(AdEventLogger.getLogTag(), getLogTag() + "所有层加载失败上报");
                        }
                        // A chain failure that arrives after the load already finished is ignored,
                        // so onLoadFailed is not reached twice.
                        if (isLoadFinished()) {
                            if (Logger.isLogEnable(2)) {
                                Logger.v(AdEventLogger.getLogTag(), getLogTag() + "已经加载完成，不用理会");
                            }
                            return;
                        }
                        reportError(7, error, false);
                        onLoadFailed(error);
                        AdTaskManager.getInstance().dequeue(unitId, LevelAdLoader.this);
                        EventReporter.reportEvent(context, "unit_load", 1, unitId, error.code, error.thirdSdkErrorCode);
                    }
                });
                // The chain shares this loader's request id. The timer starts only after
                // levelLoader is set, so onTimeout can stop it.
                levelLoader.setTrackingId(placementId);
                if (Logger.isLogEnable(2)) {
                    Logger.v(AdEventLogger.getLogTag(), getLogTag() + "开始加载广告位: " + "一共有" + fetchLevels.size() + "层");
                }
                levelLoader.start();
                startLoadTimer();
            }
        });
    }

    /**
     * 查找缓存
     */
    private CacheItem findValidCache() {
        // 检查缓存
        List<CacheItem> cacheItems = CacheManager.getInstance().getItems(unitId);
        CacheItem cacheItem = null;
        // Level-0 items are removed from the list that getItems returned, so bid items never count
        // as ordinary caches. The first remaining item is treated as the best cache.
        if (cacheItems != null && !cacheItems.isEmpty()) {
            Iterator<CacheItem> iterator = cacheItems.iterator();
            while (iterator.hasNext()) {
                CacheItem cache = iterator.next();
                if (cache.getSequence() == 0) {// 层级为0的缓存在此处拦截
                    iterator.remove();
                }
            }
            if (cacheItems.isEmpty()) {
                return null;
            }
            int i = 0;
            cacheItem = cacheItems.get(i);
            if (Logger.isLogEnable(2)) {
                Logger.v(AdEventLogger.getLogTag(), getLogTag() + "发现" + cacheItems.size() + "个缓存, 最优缓存的层级: " + cacheItem.getSequence());
            }
            // Items from levels beyond the last configured level are removed from CacheManager in
            // order until an item in range is found. For example, with last level 3 and items at
            // levels 5, 4 and 2, levels 5 and 4 are dropped and the level-2 item is returned. If
            // every item is beyond the last level, null is returned.
            AdLevel level = adUnit.getLevelList().get(adUnit.getLevelList().size() - 1);
            while (cacheItem.getSequence() > level.getLevel()) {
                // 当前缓存已经无用, 移除内存
                if (Logger.isLogEnable(3)) {
                    Logger.e(AdEventLogger.getLogTag(), getLogTag() + "无效缓存, 移除");
                }
                CacheManager.getInstance().removeItem(unitId, cacheItem);
                i++;
                if (i < cacheItems.size()) {
                    cacheItem = cacheItems.get(i);
                } else {
                    cacheItem = null;
                    break;
                }
            }
        }
        return cacheItem;
    }

    /**
     * 查找层级为0的缓存
     */
    private CacheItem findFirstCache() {
        // Only one level-0 item is fetched, as the bid result to compare against.
        return CacheManager.getInstance().findItem(unitId, 0);
    }

    /**
     * 是否在优化间隔内
     *
     * @return true: 直接使用优化缓存, 不需要加载
     */
    private boolean isWithinOptimizeInterval(CacheItem item) {
        // 如果缓存还未到可加载的时间(默认为1分钟),则直接使用该缓存,不需要重新加载
        long optimizeInterval = 60 * 1000;
        // The interval comes from the request extras when they exist, else from the unit extras.
        // It is given in seconds as a string, so "30" gives 30000 ms. When request extras exist
        // without the key, unit extras are not consulted. A non-string or unparsable value keeps
        // 60 seconds.
        try {
            String intervalStr;
            if (adParams.getExtras() != null) {
                intervalStr = (String) adParams.getExtras().get("optimize_load_interval");
                if (intervalStr != null) {
                    optimizeInterval = Integer.parseInt(intervalStr) * 1000L;
                }
            } else if (adUnit.getExtras() != null) {
                intervalStr = (String) adUnit.getExtras().get("optimize_load_interval");
                if (intervalStr != null) {
                    optimizeInterval = Integer.parseInt(intervalStr) * 1000L;
                }
            }
        } catch (Exception e) {
        }
        // Zero or a negative interval disables reuse. Otherwise an item no older than the interval
        // is reused; for example, with 60000 ms an item cached 45 s ago qualifies.
        if (optimizeInterval > 0 && (System.currentTimeMillis() - item.getTimestamp()) <= optimizeInterval) {
            if (Logger.isLogEnable(2)) {
                Logger.v(AdEventLogger.getLogTag(), getLogTag() + "该缓存未到优化加载的时间间隔，使用该缓存");
            }
            return true;
        }
        return false;
    }

    @Override
    public void lockAd(Context context, LockCallback callback) {
        // Locks at most once: a later call keeps the first lockedAd and just reports success
        // again.
        super.lockAd(context, callback);
        if (Logger.isLogEnable(2)) {
            Logger.v(AdEventLogger.getLogTag(), getLogTag() + "锁定广告: " + adLocked);
        }
        if (lockedAd == null) {
            CacheItem cacheItem = null;
            // With adLocked, cachedAd is taken as is. Otherwise it is removed from CacheManager
            // and only the item that removeItem returns is locked, so a null return makes the lock
            // fail.
            if (adLocked) {
                cacheItem = cachedAd;
            } else {
                cacheItem = CacheManager.getInstance().removeItem(unitId, cachedAd);
            }
            if (cacheItem != null) {
                lockedAd = cacheItem.getAdData();
                // A cached ad can carry another request's params; it is rebound to this request's
                // params, and its events are routed to this loader's show listener.
                if (adParams != lockedAd.adParams) {
                    Logger.v(AdEventLogger.getLogTag(), getLogTag() + "当前场景: " + adParams.getAdScene() + ", 缓存场景: " + lockedAd.getAdParams().getAdScene());
                    lockedAd.setAdParams(adParams);
                }
                lockedAd.setListenerCallback(createShowListener());
            }
        }
        if (lockedAd == null) {
            if (Logger.isLogEnable(6)) {
                Logger.e(AdEventLogger.getLogTag(), getLogTag() + "锁定失败");
            }
            if (callback != null)
                callback.onLockFailed();
        } else {
            if (Logger.isLogEnable(2)) {
                Logger.v(AdEventLogger.getLogTag(), getLogTag() + "锁定成功");
            }
            if (callback != null) {
                callback.onLocked();
            }
        }
    }

    @Override
    public boolean isReady() {
        return lockedAd != null && lockedAd.isReady();
    }

    @Override
    protected void doShowAd(Context context, AdRender adRender) {
        // Requires a successful lock, since lockedAd is dereferenced. If validation fails before
        // any show attempt, cachedAd goes back into CacheManager.
        AdError showError = AdRequestValidator.validateRequest(context, unitId, lockedAd.getPlacement(), adParams, getAdInfo(), adRender);
        if (showError != null) {
            if (isInShowState(ShowState.none)) {
                CacheManager.getInstance().addItem(unitId, cachedAd);
            }
            reportError(11, showError, false);
            onShowFailed(showError);
            EventReporter.reportEvent(context, "show_params_error", showError.code, showError.message);
            return;
        }
        doShow(context, adRender);
    }

    @Override
    protected void onShowAd(Context context, AdRender adRender) {
        report(8, false);
        // The locked ad's show events come back through the listener built by createShowListener.
        lockedAd.showAd(context, adRender);
    }

    @Override
    protected void onTimeout() {
        // Stops the chain first, then fails the load with -10006 and dequeues the unit task.
        if (levelLoader != null) {
            levelLoader.stop();
        }
        AdError adError = new AdError(-10006, "广告位加载超时");
        reportError(7, adError, false);
        onLoadFailed(adError);
        AdTaskManager.getInstance().dequeue(unitId, LevelAdLoader.this);
        logDebug("unit_load", 1, unitId, placementId, adError.code, adError.message);
        EventReporter.reportEvent(context, "unit_load", 1, unitId, adError.code, adError.message);
    }

    @Override
    protected AdStrategy getStrategy() {
        return adUnit.getStrategy();
    }

    @Override
    public AdInfo getAdInfo() {
        // Prefers the loaded result over the locked ad, and returns null before either exists.
        AdSource adSource;
        if (cachedAd != null) {
            adSource = cachedAd.getAdData();
        } else if (lockedAd != null) {
            adSource = lockedAd;
        } else {
            return null;
        }
        return adSource.getAdInfo();
    }

    @Override
    protected AdEvent buildLoadEvent(int stage) {
        // Load and error events differ only in the error argument.
        return AdEventFactory.createEvent(placementId, stage, adParams.getAdScene(), unitId, -1, null, System.currentTimeMillis(), null);
    }

    @Override
    protected AdEvent buildErrorEvent(int stage, AdError error) {
        return AdEventFactory.createEvent(placementId, stage, adParams.getAdScene(), unitId, -1, null, System.currentTimeMillis(), error);
    }

    @Override
    protected String getLogTag() {
        return AdEventLogger.buildPrefix(placementId, adParams.getAdScene(), unitId, -1, null);
    }

    /**
     * Each event goes first to the base AdCallback and then to this loader. unit_show is reported
     * only on the first success or failure, judged from isShowSucceed or isShowFailed read before
     * the state changes.
     */
    private AdCallback createShowListener() {
        return new AdCallback() {
            @Override
            public void onShown(AdInfo adInfo) {
                super.onShown(adInfo);
                boolean hasShown = isShowSucceed();
                report(10, !hasShown);
                onShowSucceed(adInfo);
                if (!hasShown) {
                    EventReporter.reportEvent(context, "unit_show", 0, unitId, lockedAd.getLevel().getLevel(), lockedAd.getPlacement().getPlacementId());
                }
            }

            @Override
            public void onLoadFailed(AdInfo adInfo, AdError error) {
                super.onLoadFailed(adInfo, error);
                boolean hasFail = isShowFailed();
                reportError(11, error, false);
                onShowFailed(error);
                if (!hasFail) {
                    EventReporter.reportEvent(context, "unit_show", 0, unitId, lockedAd.getLevel().getLevel(), lockedAd.getPlacement().getPlacementId(), error.code, error.thirdSdkErrorCode);
                }
            }

            @Override
            public void onClosed(AdInfo adInfo) {
                super.onClosed(adInfo);
                onExposed();
            }

            @Override
            public void onRewarded(AdInfo adInfo) {
                super.onRewarded(adInfo);
                onAdClickedCallback();
            }

            @Override
            public void onCompleted(AdInfo adInfo) {
                super.onCompleted(adInfo);
                onAdRewardedCallback();
            }

            @Override
            public void onSkipped(AdInfo adInfo) {
                super.onSkipped(adInfo);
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

    /**
     * 缓存加载成功,回调出去
     *
     * @param isTopPriority 是否最高优先级广告
     */
    private void onCacheLoaded(boolean isTopPriority, CacheItem cacheItem) {
        // Single success path for both cache reuse and chain results. It stores the item in
        // cachedAd, which lockAd later consumes, and dequeues the unit task.
        setPreloaded(isTopPriority);
        this.cachedAd = cacheItem;
        report(6, false);
        onLoadSucceed(cacheItem.getAdData().getAdInfo());
        AdTaskManager.getInstance().dequeue(unitId, LevelAdLoader.this);
        EventReporter.reportEvent(context, "unit_load", 0, unitId);
    }

    @Override
    protected void onCostTime(long cost) {
        super.onCostTime(cost);
        // Cost is divided by 200 with integer division, so 1350 gives 6.
        EventReporter.reportEvent(context, "unit_consume", cost / 200);
    }

    /**
     * Runs the runnable inline on the main thread, otherwise posts it to a main-looper Handler; a
     * null runnable is ignored.
     */
    private void runOnMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            // The lock stops two background callbacks from each creating a handler.
            synchronized (this) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
            mainHandler.post(runnable);
        }
    }
}
