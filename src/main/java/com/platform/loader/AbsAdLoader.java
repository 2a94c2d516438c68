/*
 * Base state machine for loading and showing an ad: release starts a load, subclasses run it
 * through onLoadStart and doLoad, and end it with onLoadSucceed or onLoadFailed, which cancel the
 * timeout and set the final state. startLoadTimer schedules a DelayScheduler task; if the load is
 * still running when that task fires, it first asks hasPendingCandidate and otherwise calls
 * onTimeout. Showing goes through showAd, doShowAd, doShow and onShowAd, and results come back
 * through onShowSucceed or onShowFailed. The protected callback helpers forward each event to the
 * single listener, and the report methods record AdEvents through AdEventStore.
 */
package com.platform.loader;

import android.content.Context;

import com.platform.core.base.AdCallback;
import com.platform.core.base.LocalAdParams;
import com.platform.core.configure.AdStrategy;
import com.platform.core.log.Logger;
import com.platform.library.log.db.LogManager;
import com.platform.loader.event.AdEvent;
import com.platform.loader.event.AdEventLogger;
import com.platform.loader.event.AdEventStore;
import com.platform.loader.race.DelayScheduler;
import com.platform.ta.api.AdInfo;
import com.platform.ta.api.AdRender;
import com.platform.ta.api.event.AdError;
import com.platform.ta.api.event.LockCallback;

import java.util.UUID;

/**
 * 广告加载器基类，管理加载与展示状态、加载超时监测以及回调分发。
 */
public abstract class AbsAdLoader implements AdSession {

    /** 加载开始时间戳 */
    private long loadStartTime = -1;
    /** 是否为预加载 */
    private boolean preloaded = false;
    /** 加载超时任务ID */
    private int timeoutTaskId = -1;
    /** 加载是否超时 */
    private boolean loadTimedOut = false;
    /** 开关：是否上报非强制事件 */
    private final boolean logEnabled;

    protected Context context;
    protected LocalAdParams adParams;
    protected AdCallback listener;
    protected String placementId;

    /**
     * 加载状态枚举
     */
    protected enum LoadState {
        none,
        loading,
        load_succeed,
        load_fail
    }
    /**
     * 加载状态标识
     */
    protected LoadState loadState = LoadState.none;

    /**
     * 广告展示状态枚举
     */
    protected enum ShowState {
        none,
        showing,
        show_succeed,
        show_fail
    }

    /** 是否已中止 */
    private boolean closed = false;

    /** 展示状态标识 */
    private ShowState showState = ShowState.none;
    /** 是否已曝光 */
    private boolean exposed = false;

    /**
     * 创建加载器
     *
     * @param context 应用上下文
     * @param adParams 广告请求参数
     */
    protected AbsAdLoader(final Context context, final LocalAdParams adParams) {
        // The log level is read once here, so a later change to logging does not affect whether
        // non-forced events are recorded.
        this.logEnabled = Logger.isLogEnable(4);
        this.context = context;
        this.adParams = adParams;
    }

    public void close() {
        this.closed = true;
    }

    protected boolean isClosed() {
        return closed;
    }

    /**
     * 加载前检查，无错误时执行加载。
     * @param context 应用上下文
     */
    protected void onLoadStart(final Context context) {
        // A non-null pre-load error fails the load at once without calling doLoad, and this also
        // moves the state to load_fail.
        final AdError loadError = getLoadError();
        if (loadError != null) {
            onLoadFailed(loadError);
            return;
        }
        // 执行加载操作
        doLoad(context);
    }

    /**
     * 实现类在此执行实际的加载操作。
     *
     * @param context 应用上下文
     */
    protected abstract void doLoad(final Context context);

    @Override
    public final void release(final Context context) {
        // A new load starts only from none or load_fail, so a failed loader can load again, while
        // a call during loading or after success only logs. The state is set to loading before
        // startLoad so that code run from startLoad already sees isLoading as true.
        if (loadState != LoadState.loading && loadState != LoadState.load_succeed) {
            this.loadState = LoadState.loading;
            startLoad(context);
        } else if (Logger.isLogEnable(3)) {
            Logger.e(AdEventLogger.getLogTag(), getLogTag() + "加载中，请检查调用逻辑");
        }
    }

    @Override
    public boolean isLocked() {
        // Returns true exactly when the load state is load_succeed.
        return loadState == LoadState.load_succeed;
    }

    @Override
    public void lockAd(final Context context, final LockCallback lock) {

    }

    @Override
    public void unlock() {

    }

    protected abstract void startLoad(final Context context);

    /**
     * 展示广告。
     *
     * @param context 应用上下文
     * @param render 渲染父容器
     */
    @Override
    public final void showAd(final Context context, final AdRender render) {
        // Keeps the latest context, which later report and logDebug calls use.
        this.context = context;
        doShowAd(context, render);
    }

    /**
     * 子类覆写显示广告
     *
     * @param context 应用上下文
     * @param render 渲染父容器
     */
    protected abstract void doShowAd(final Context context, final AdRender render);

    /**
     * 展示已加载的广告
     *
     * @param context  应用上下文
     * @param render 渲染父容器
     */
    protected void doShow(final Context context, final AdRender render) {
        // Showing is refused with only a log unless the load succeeded; no failure callback is
        // sent in that case.
        if (isLoadSucceed()) {
            showState = ShowState.showing;
            onShowAd(context, render);
        } else {
            Logger.e(AdEventLogger.getLogTag(), getLogTag() + "未加载成功，请检查调用逻辑");
        }
    }

    /**
     * 实现类在此显示已加载的广告。
     *
     * @param context 应用上下文
     * @param render 渲染父容器
     */
    protected abstract void onShowAd(final Context context, final AdRender render);

    @Override
    public boolean isShowing() {
        // Any show state other than none counts, including show_fail.
        return showState != ShowState.none;
    }

    protected boolean isPreloaded() {
        return preloaded;
    }

    public void setPreloaded(final boolean preloaded) {
        this.preloaded = preloaded;
    }

    /**
     *  加载进行中时，启动加载超时监测任务
     */
    private void scheduleTimeout() {
        // Only a running load gets a timer. The start time is recorded here, so load cost is
        // measured from when the timer is set, not from release.
        if (!isLoading()) {
            return;
        }
        this.loadStartTime = System.currentTimeMillis();
        final int timeout = getLoadTimeout();
        if (Logger.isLogEnable(2)) {
            Logger.v(AdEventLogger.getLogTag(), getLogTag() + "监测加载超时: " + timeout);
        }
        // 启动超时任务
        setTimeoutTaskId(DelayScheduler.getInstance().schedule(timeout, new DelayScheduler.Task() {
            @Override
            public void execute() {
                // 校验状态
                if (!isLoading()) {
                    // The state is checked again when the task fires, so a load that has already
                    // finished is left alone.
                    return;
                }
                if (Logger.isLogEnable(3)) {
                    Logger.e(AdEventLogger.getLogTag(), getLogTag() + "加载超时");
                }
                // 无候选时置为超时
                if (!hasPendingCandidate()) {
                    // hasPendingCandidate may itself finish the load, for example with the best
                    // result collected so far; only when it returns false is the load marked timed
                    // out and onTimeout called.
                    setLoadTimedOut(true);
                    onTimeout();
                }
            }
        }));
    }

    /** 	获取当前加载的超时时间  */
    protected int getLoadTimeout() {
        AdStrategy strategy = getStrategy();
        // With no strategy the timeout is 0.
        return strategy != null ? strategy.getLoadTimeout() : 0;
    }

    protected abstract AdStrategy getStrategy();

    public LocalAdParams getAdParams() {
        return adParams;
    }

    protected void setAdParams(final LocalAdParams params) {
        this.adParams = params;
    }

    /**
     * 设置广告展示监听
     *
     * @param callback 广告展示监听
     */
    @Override
    public void setShowListener(final AdCallback callback) {
        this.listener = callback;
    }

    /**
     * 设置回调监听
     *
     * @param callback 回调监听
     */
    public void setListenerCallback(final AdCallback callback) {
        this.listener = callback;
    }

    /**
     * 判断是否成功加载广告
     *
     * @return 是否成功加载广告
     */
    public boolean isLoadSucceed() {
        return loadState == LoadState.load_succeed;
    }

    /**
     * 返回请求状态是否结束
     *
     * @return 请求状态是否结束
     */
    public boolean isLoadFinished() {
        // Both success and failure count as finished, so a loader stays finished from its first
        // result until release starts a new load after a failure.
        return loadState == LoadState.load_succeed || loadState == LoadState.load_fail;
    }

    /**
     * 是否已加载成功
     *
     */
    public boolean isLoadSuccess() {
        return loadState == LoadState.load_succeed;
    }

    protected boolean isLoadFailed() {
        return loadState == LoadState.load_fail;
    }

    protected boolean isInShowState(ShowState state) {
        return showState == state;
    }

    public boolean isShowStarted() {
        return showState != ShowState.none;
    }

    public boolean isShowSucceed() {
        return showState == ShowState.show_succeed;
    }

    public boolean isShowFailed() {
        return showState == ShowState.show_fail;
    }

    /**
     * 是否在加载过程中
     *
     * @return 是否在加载中
     * @see LoadState
     */
    public boolean isLoading() {
        return loadState == LoadState.loading;
    }

    /**
     * 设置加载超时
     *
     * @param timedOut 是否超时
     */
    public void setLoadTimedOut(final boolean timedOut) {
        loadTimedOut = timedOut;
    }

    /**
     * 设置超时任务id
     *
     * @param taskId 超时任务id
     */
    protected void setTimeoutTaskId(int taskId) {
        timeoutTaskId = taskId;
    }

    /**
     * 取消超时检测
     */
    private void cancelTimeout() {
        if (Logger.isLogEnable(2)) {
            Logger.v(AdEventLogger.getLogTag(), getLogTag() + "加载结束，取消超时监测");
        }
        // 取消超时任务
        if (timeoutTaskId >= 0) {
            // -1 marks no scheduled task, so a second call after the first only logs.
            DelayScheduler.getInstance().cancel(timeoutTaskId);
            timeoutTaskId = -1;
        }
    }

    /**
     * 加载超时且没有候选时回调此方法
     */
    protected abstract void onTimeout();

    /**
     * 加载超时时调用，返回是否有候选可用
     *
     * @return 是否有候选
     */
    protected boolean hasPendingCandidate() {
        // The default reports no candidate, so a timeout ends in onTimeout unless a subclass
        // overrides this.
        return false;
    }

    /**
     * 获取加载前错误信息
     *
     * @return 错误信息
     */
    protected abstract AdError getLoadError();

    @Override
    public abstract AdInfo getAdInfo();

    public void setPlacementId(final String placementId) {
        this.placementId = placementId;
    }

    protected boolean isExposed() {
        return exposed;
    }

    protected String generateRequestId() {
        // The id is the millisecond time, an underscore, and the UUID's 32 hex digits without
        // dashes; if the replace step throws, the dashed form is used instead.
        final long now = System.currentTimeMillis();
        String uuid = "";
        try {
            uuid = UUID.randomUUID().toString();
            uuid = uuid.replace("-", "");
        } catch (Exception e) {
            uuid = UUID.randomUUID().toString();
        }
        return now + "_" + uuid;
    }

    protected void logDebug(final String message, final Object arg, final Object... params) {
        LogManager.getInstance(context).log(message, arg, params);
    }

    protected void report(final int event, boolean isForce) {
        // Forced events are always recorded and marked forced; other events are recorded,
        // unforced, only when log level 4 was enabled at construction.
        if (isForce) {
            AdEventStore.getInstance().recordEvent(context, buildLoadEvent(event), true);
        } else if (logEnabled) {
           AdEventStore.getInstance().recordEvent(context, buildLoadEvent(event), false);
        }
    }

    protected void reportError(final int event, final AdError error, boolean isForce) {
        if (isForce) {
            AdEventStore.getInstance().recordEvent(context, buildErrorEvent(event, error), true);
        } else if (logEnabled) {
            AdEventStore.getInstance().recordEvent(
                    context, buildErrorEvent(event, error), false);
        }
    }

    protected abstract AdEvent buildLoadEvent(int event);

    protected abstract AdEvent buildErrorEvent(int event, final AdError error);

    protected void startLoadTimer() {
        // A load that already has a result gets no timer.
        if (isLoadFinished()) {
            return;
        }
        // 加载开始，开始监测超时
        scheduleTimeout();
    }

    /**
     * 回调加载成功
     *
     * 1、取消超时检测
     * 2、设置加载成功状态
     * 3、回调加载成功
     * 4、非预加载时记录加载耗时
     *
     * @param info 广告信息
     */
    protected void onLoadSucceed(final AdInfo info) {
        // The time is taken before the listener call, so the cost excludes listener work. Cost is
        // reported only for non-preloaded loads whose timer was started, since loadStartTime stays
        // -1 otherwise; e.g. a timer set at 1,000 and success at 1,850 reports 850.
        final long now = System.currentTimeMillis();
        cancelTimeout();
        loadState = LoadState.load_succeed;

        if (listener != null) {
            listener.onLoaded(info);
        }
        if (!preloaded && loadStartTime > 0) {
                onCostTime(now - loadStartTime);
        }
    }

    /**
     * 回调加载失败
     *
     * 1、取消超时检测
     * 2、设置加载失败状态
     * 3、回调加载失败
     *
     * @param error 错误信息
     */
    protected void onLoadFailed(final AdError error) {
        cancelTimeout();
        // Sets load_fail so that release may start a new load, then forwards the error to the
        // listener's onShowFailed method.
        loadState = LoadState.load_fail;
        if (listener != null) {
            listener.onShowFailed(error);
        }
    }

    protected void onLoadFailedCallback(final AdError error) {
        // Forwards to the listener's onErrorOccurred without changing the load state.
        if (listener != null) {
            listener.onErrorOccurred(error);
        }
    }

    /**
     * 展示成功回调
     *
     * @param info 广告信息
     */
    protected void onShowSucceed(final AdInfo info) {
        showState = ShowState.show_succeed;
        if (listener != null) {
            listener.onShown(info);
        }
    }

    /**
     * 展示失败回调
     *
     * @param error 错误信息
     */
    protected void onShowFailed(final AdError error) {
        // Passes the current getAdInfo result, together with the error, to the listener's
        // onLoadFailed.
        showState = ShowState.show_fail;
        if (listener != null) {
            listener.onLoadFailed(getAdInfo(), error);
        }
    }

    /**
     *  曝光回调
     */
    protected void onExposed() {
        // Marks the ad exposed before forwarding to the listener's onClosed method.
        exposed = true;
        if (listener != null) {
            listener.onClosed(getAdInfo());
        }
    }

    /**
     * 广告点击回调
     */
    protected void onAdClickedCallback() {
        // Each of these helpers forwards to one fixed listener method: click to onRewarded, reward
        // to onCompleted, completion to onSkipped, close to onStart and skip to onStop.
        if (listener != null) {
            listener.onRewarded(getAdInfo());
        }
    }

    /**
     * 广告激励回调
     */
    protected void onAdRewardedCallback() {
        if (listener != null) {
            listener.onCompleted(getAdInfo());
        }
    }

    /**
     * 广告完成回调
     */
    protected void onAdCompletedCallback() {
        if (listener != null) {
            listener.onSkipped(getAdInfo());
        }
    }

    /**
     * 广告关闭回调
     */
    protected void onAdClosedCallback() {
        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * 广告跳过回调
     */
    protected void onAdSkippedCallback() {
        if (listener != null) {
            listener.onStop();
        }
    }

    /**
     * 广告错误回调
     *
     * @param what 错误类型
     * @param code 错误代码
     */
    protected void onErrorCallback(final int what, final String code) {
        // Passes what and code unchanged to the listener's onFailed.
        if (listener != null) {
            listener.onFailed(what, code);
        }
    }

    /**
     * 加载耗时回调，默认不处理
     * @param costTime 加载总耗时
     */
    protected void onCostTime(final long costTime) {
    }

    protected abstract String getLogTag();

}
