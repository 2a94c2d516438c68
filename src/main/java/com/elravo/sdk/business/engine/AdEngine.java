/*
 * Drives one ad request from start to finish for the shared singleton engine. loadAd queues a
 * task, drops repeats and fetches the slot config through FetchCfgBySlotManager, whose callback is
 * this engine; onConfigReady then serves the task from the adapter cache or hands it to
 * FetchAdComponent, which reports back through onFetchSucceeded or onFetchFailed. Every reported
 * ending goes through onAdapterLoaded or failLoad, which notify the task's listener, record stats
 * and call scheduleNext to start the following queued task. The three components are created
 * lazily, once, and shared by all tasks, whatever engine those tasks carry.
 */
package com.elravo.sdk.business.engine;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.AdError;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.config.server.FetchCfgBySlotManager;
import com.elravo.sdk.business.fetchad.FetchAdListener;
import com.elravo.sdk.stats.session.SessionStatsUtil;
import com.elravo.sdk.stats.business.WaStatsReporter;
import com.elravo.sdk.util.LogUtil;
import com.elravo.sdk.util.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * noah-sdk 的核心类，请求广告的请求入口。 当一个请求从 application 业务方发出后，会由这个类完成
 * 1. 任务队列的管理。同名任务的重复请求会被遗弃
 * 2. 广告位配置的拉取，以及拉取前，拉取后的一些埋点
 */
public final class AdEngine implements FetchConfigComponent.FetchConfigCallback, FetchAdListener {

    private static final String TAG = "AdEngine";

    /**
     * Package-visible so loadAd can hand its callback, which is this engine, straight to
     * FetchCfgBySlotManager.
     */
    volatile FetchConfigComponent fetchConfigComponent; // 拉取 adn 配置相关的 component

    private volatile FetchAdComponent fetchAdComponent; // 串行，并行，sdk 竞价 或者 s2s 竞价的拉广告

    private volatile AdCacheDelegate cacheComponent; // 广告的缓存模块

    /**
     * Holds tasks added by loadAd; scheduleNext removes each finished task here and asks it for
     * the next one to start.
     */
    TaskQueue taskQueue = new TaskQueue();

    /**
     * INSTANCE is created when SingletonHolder is first initialised, which the class loader does
     * at most once.
     */
    public static final class SingletonHolder {
        public static AdEngine INSTANCE = new AdEngine();

        SingletonHolder() {
        }
    }

    private AdEngine() {
    }

    private static AdEngine getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Runs on TaskExecutor rather than the caller's thread. A task whose engine does not finish
     * initialising fails with SDK_NOT_INIT without a report, before it ever joins the queue, so
     * scheduleNext is not run for it.
     */
    public final void loadAd(@NonNull final AdTask task) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (!task.engine.waitForInitFinish()) {
                    failLoad(false, task, AdError.SDK_NOT_INIT);
                } else {
                    initComponents(task.engine); // 实例化事件处理控制器，用于流转整个广告的加载

                    AdTask waitingTask = null;
                    taskQueue.addTask(task);
                    if (taskQueue.isRepeated(task)) { // 去重，重复调用 load 的情况
                        // Reported, so scheduleNext removes this task, but the TASK_REPEAT code
                        // stops it from starting another one.
                        failLoad(true, task, AdError.TASK_REPEAT);
                    } else {
                        // A task whose turn has not come goes ahead only if it is a cache task and
                        // hasKey returns true. Otherwise it stays queued until scheduleNext
                        // calls loadAd for it.
                        boolean removeQueueTask = taskQueue.getNextTask(task) != task;
                        if (removeQueueTask) {
                            // 队列中轮到的不是当前 task 时，只有缓存已就绪的缓存任务才会放行
                            if (task.isFromCache() && task.engine.getAdCacheStrategy().hasKey(task.slotKey)) {
                                waitingTask = task;
                            }
                        } else {
                            waitingTask = taskQueue.getNextTask(task);
                        }

                        if (null != waitingTask) {
                            WaStatsReporter.reportLoadAd(waitingTask);
                            // The callback from fetchConfigComponent is this engine, so config
                            // success and failure come back through onConfigReady and
                            // onConfigError.
                            new FetchCfgBySlotManager(waitingTask, fetchConfigComponent.callback).fetchSlotConfig(waitingTask, false);
                        }
                    }
                }
            }
        });
    }

    /**
     * 主动调用拉取广告，直接调用 fetchConfigComponent 进入下一步
     */
    public final void startAdLoad(@NonNull final AdTask task) {
        // Unlike loadAd it does not wait for initialisation, does not join the task queue and uses
        // the synchronous config fetch; results still arrive through onConfigReady and end in
        // scheduleNext.
        if (!task.engine.isInitFinish()) {
            failLoad(false, task, AdError.SDK_NOT_INIT);
        } else {
            initComponents(task.engine);

            WaStatsReporter.reportLoadAd(task);
            fetchConfigComponent.fetchConfig(task);
        }
    }

    /**
     * Double-checked locking on volatile fields builds each component at most once. The cache
     * delegate is built from the engine of the first task that gets here, and later tasks share it
     * even when their engine differs.
     */
    final void initComponents(AdEngineBase engine) {
        if (this.fetchConfigComponent == null) {
            synchronized (this) {
                if (this.fetchConfigComponent == null) {
                    this.fetchConfigComponent = new FetchConfigComponent(this);
                }
            }
        }

        if (this.fetchAdComponent == null) {
            synchronized (this) {
                if (this.fetchAdComponent == null) {
                    this.fetchAdComponent = new FetchAdComponent(this);
                }
            }
        }

        if (this.cacheComponent == null) {
            synchronized (this) {
                if (this.cacheComponent == null) {
                    this.cacheComponent = new AdCacheDelegate(engine);
                }
            }
        }
    }

    /**
     * Starts all four stats managers, opens a session keyed by the task's action and requestId,
     * then picks a path by load type: preload tasks fetch unless the cache blocks the slot; cache
     * tasks use a cached adapter and fetch only on a miss; sync tasks use a cached adapter or fail
     * with CACHE_ERROR and never fetch. A loadType other than 1, 2 or 3 matches no branch, so no
     * listener call and no scheduleNext follow.
     */
    @Override
    public final void onConfigReady(@NonNull AdTask task) {
        task.engine.getSessionStats().onStart();
        task.engine.getWaPerfStats().onStart();
        task.engine.getWaBusStats().onStart();
        task.engine.getHcBusStats().onStart();

        String action = SessionStatsUtil.getAdAction(task);
        String requestId = SessionStatsUtil.buildKey(action, task.requestId);
        JSONObject commonParams = SessionStatsUtil.mapToJson(task.engine.getCommonParamsModel().getAllParams());
        JSONObject taskSlotInfo = SessionStatsUtil.buildSlotJson(task, action);
        task.engine.getSessionStats().startSession(requestId, commonParams, taskSlotInfo);
        task.engine.getSessionStats().recordAction(requestId, "phase_ad_load", null);

        TaskExecutor.post(4, new WaStatsReporter.StatsRunnable(task));

        if (task.isPreloadTask()) {
            // 检测当前预加载池里面的广告
            if (!cacheComponent.isBlocked(task.slotKey)) {
                fetchAdComponent.fetchAd(task);
            } else {
                // 缓存池满了，直接告诉业务方请求失败
                failLoad(true, task, AdError.CACHE_POOL_FULL);
                LogUtil.log("Noah-Core", "AdEngine", "allow preload = false, task cancel, slot = " + task.slotKey);
            }
        } else if (task.isFromCache()) {
            final AdnAdapter adapter = cacheComponent.getAdapter(task.slotKey);
            WaStatsReporter.reportCacheFetch(task, adapter != null);
            if (adapter == null) {
                fetchAdComponent.fetchAd(task);
            } else {
                // The served task takes the cached adapter's track id as its taskId, replacing the
                // random one set at build time.
                task.taskId = adapter.getAdProduct().getTrackId();
                onAdapterLoaded(task, adapter);
                LogUtil.log("Noah-Core", "AdEngine", "fetch ad from cache pool, slot = " + task.slotKey);
            }
        } else if (task.isSyncTask()) {
            final AdnAdapter adapter = cacheComponent.getAdapter(task.slotKey);
            WaStatsReporter.reportCacheFetch(task, adapter != null);
            if (adapter != null) {
                task.taskId = adapter.getAdProduct().getTrackId();
                onAdapterLoaded(task, adapter);
                LogUtil.log("Noah-Core", "AdEngine", "sync fetch ad from cache pool, slot = " + task.slotKey);
            } else {
                failLoad(true, task, AdError.CACHE_ERROR);
            }
        }
    }

    // 与 onConfigReady 相同的加载流程，但不重置各统计模块
    private void startLoad(@NonNull AdTask task) {
        String action = SessionStatsUtil.getAdAction(task);
        String requestId = SessionStatsUtil.buildKey(action, task.requestId);
        JSONObject commonParams = SessionStatsUtil.mapToJson(task.engine.getCommonParamsModel().getAllParams());
        JSONObject taskSlotInfo = SessionStatsUtil.buildSlotJson(task, action);
        task.engine.getSessionStats().startSession(requestId, commonParams, taskSlotInfo);
        task.engine.getSessionStats().recordAction(requestId, "phase_ad_load", null);

        TaskExecutor.post(4, new WaStatsReporter.StatsRunnable(task));

        if (task.isPreloadTask()) {
            if (!cacheComponent.isBlocked(task.slotKey)) {
                fetchAdComponent.fetchAd(task);
            } else {
                failLoad(true, task, AdError.CACHE_POOL_FULL);
                LogUtil.log("Noah-Core", "AdEngine", "allow preload = false, task cancel, slot = " + task.slotKey);
            }
        } else if (task.isFromCache()) {
            final AdnAdapter adapter = cacheComponent.getAdapter(task.slotKey);
            WaStatsReporter.reportCacheFetch(task, adapter != null);
            if (adapter == null) {
                fetchAdComponent.fetchAd(task);
            } else {
                task.taskId = adapter.getAdProduct().getTrackId();
                onAdapterLoaded(task, adapter);
                LogUtil.log("Noah-Core", "AdEngine", "fetch ad from cache pool, slot = " + task.slotKey);
            }
        } else if (task.isSyncTask()) {
            final AdnAdapter adapter = cacheComponent.getAdapter(task.slotKey);
            WaStatsReporter.reportCacheFetch(task, adapter != null);
            if (adapter != null) {
                task.taskId = adapter.getAdProduct().getTrackId();
                onAdapterLoaded(task, adapter);
                LogUtil.log("Noah-Core", "AdEngine", "sync fetch ad from cache pool, slot = " + task.slotKey);
            } else {
                failLoad(true, task, AdError.CACHE_ERROR);
            }
        }
    }

    @Override
    public final void onConfigError(@NonNull AdTask task) {
        failLoad(true, task, AdError.CONFIG_ERROR);
    }

    /**
     * Only the first adapter is used; a null or empty list is treated as INTERNAL_ERROR.
     */
    @Override
    public final void onFetchSucceeded(@NonNull AdTask task, @Nullable List<AdnAdapter> adapters) {
        if (null == adapters || adapters.isEmpty()) {
            failLoad(true, task, AdError.INTERNAL_ERROR);
        } else {
            onAdapterLoaded(task, adapters.get(0));
        }
    }

    @Override
    public final void onFetchFailed(@NonNull AdTask task, @Nullable AdError error) {
        failLoad(true, task, error);
    }

    /**
     * A preload task puts the adapter into the cache and passes an empty list to logAdLoaded,
     * while other tasks pass a one-element list; both still tell the listener about the adapter
     * and count one success.
     */
    private void onAdapterLoaded(@NonNull AdTask task, @NonNull AdnAdapter adapter) {
        final List<AdnAdapter> successAdapters = new ArrayList<>();

        if (task.isPreloadTask()) {
            WaStatsReporter.reportCachePut(task, adapter);
            cacheComponent.addAdapter(adapter);
        } else {
            successAdapters.add(adapter);
        }

        SessionStatsUtil.logAdLoaded(task, 1, successAdapters);
        WaStatsReporter.reportFetchResult(task, 1, adapter, null);
        WaStatsReporter.reportLoadResult(task, "ad_loaded", adapter, null);

        LogUtil.log("Noah-Core", "AdEngine", "load ad success", "adn name:" + adapter.getAdConfig().getAdnName());

        task.notifyAdLoaded(adapter);

        scheduleNext(task, null);
    }

    /**
     * A null error is reported as INTERNAL_ERROR, yet scheduleNext receives the original null,
     * which lets the next task start. needReport is false only for SDK_NOT_INIT, where the task
     * never joined the queue, so stats and scheduling are skipped.
     */
    final void failLoad(boolean needReport, @NonNull AdTask task, @Nullable AdError error) {
        AdError finalError = error;
        if (finalError == null) {
            finalError = AdError.INTERNAL_ERROR;
        }

        LogUtil.log("Noah-Core", "AdEngine", "fetch ad result:fail. error message: " + finalError.getErrorMessage());
        task.notifyAdError(finalError);

        if (needReport) {
            SessionStatsUtil.logAdLoaded(task, 0, null);
            WaStatsReporter.reportFetchResult(task, 0, null, finalError);
            WaStatsReporter.reportLoadResult(task, "ad_failed", null, finalError);

            scheduleNext(task, error);
        }
    }

    /**
     * The ended task is removed first, even for TASK_REPEAT, and only then is another task
     * started. Example: error CACHE_POOL_FULL removes the task and calls loadAd for whatever
     * getNextTask returns; TASK_REPEAT removes it and starts nothing.
     */
    private void scheduleNext(final AdTask endedTask, @Nullable AdError error) {
        taskQueue.removeTask(endedTask);

        if (error==null || error.getErrorCode() != AdError.TASK_REPEAT.getErrorCode()) {
            AdTask nextTask = taskQueue.getNextTask(endedTask);
            if (null != nextTask) {
                loadAd(nextTask);
            }
        }
    }
}
