/*
 * Carries one ad request through AdEngine: slot key, load type, owning engine, listener, display
 * hints and the ids used for stats. Its load type, 1 for cache, 2 for preload and 3 for sync,
 * chooses the path AdEngine takes and how results reach the listener: inline for sync tasks and
 * through TaskExecutor otherwise. Tasks are created through Builder, whose public fields and few
 * public setters are copied into the task once by the private constructor.
 */
package com.elravo.sdk.business.engine;

import android.app.Activity;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.AdError;
import com.elravo.api.ISdkDrivePolicy;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.bidding.BiddingInfo;
import com.elravo.sdk.constant.AdConstants;
import com.elravo.sdk.util.TaskExecutor;

import java.lang.ref.WeakReference;
import java.util.UUID;

public class AdTask {

    /**
     * Copied from Builder.fromCache, which the builder's allowPreload method sets; loadType, not
     * this flag, drives isPreloadTask.
     */
    public boolean allowPreload; // 是否开启预加载
    public int loadType; //区别sync,preload,cache
    public long createTime;
    protected AdLoadListener listener;
    public String slotKey;
    public AdEngineBase engine;
    public String requestId;
    /**
     * Both are -1 unless the builder set them; they come from Builder.waitTime and
     * Builder.maxWaitTime.
     */
    public long preloadTimeout = -1;
    public long cacheExpire = -1;
    /**
     * Weak, so the task does not by itself keep the Activity alive; get may return null after it
     * is collected.
     */
    @Nullable
    public WeakReference<Activity> activityRef;

    @AdConstants.AdType
    public int  adType;
    @Nullable
    public ViewGroup container; // adContainer
    @Nullable
    public Point adSize;
    @Nullable
    public ISdkDrivePolicy drivePolicy;
    public int status = -1;

    /**
     * Starts as a random UUID; AdEngine replaces it with the cached adapter's track id when a task
     * is served from the cache.
     */
    public String taskId;

    @Nullable
    public BiddingInfo biddingInfo;

    private LoadParams loadParams;

    /**
     * Copies builder fields without checks, so a missing engine or slotKey surfaces later, when
     * AdEngine reads them.
     */
    private AdTask(Builder builder) {
        this.slotKey = builder.slotKey;
        this.loadType = builder.loadType;
        this.engine = builder.engine;
        this.activityRef = builder.activity;
        this.listener = builder.listener;
        this.loadParams = builder.statsHandler;
        this.adType = builder.adType;
        // requestId and taskId are two separate random UUIDs; createTime uses uptimeMillis, which
        // does not count deep sleep and is unaffected by wall-clock changes.
        this.requestId = UUID.randomUUID().toString();
        this.allowPreload = builder.fromCache;
        this.createTime = SystemClock.uptimeMillis();
        this.container = builder.adContainer;
        this.drivePolicy = builder.drivePolicy;
        this.adSize = builder.size;
        this.preloadTimeout = builder.waitTime;
        this.cacheExpire = builder.maxWaitTime;
        this.taskId = UUID.randomUUID().toString();
    }

    @NonNull
    private AdEngineBase getEngine() {
        return engine;
    }

    @Nullable
    private WeakReference<Activity> getActivityRef() {
        return activityRef;
    }

    private String getRequestId() {
        return requestId;
    }

    @AdConstants.LoadTypeTag
    private int getLoadType() {
        return loadType;
    }

    @AdConstants.AdType
    private int getAdType() {
        return adType;
    }

    public final boolean isFromCache() {
        return loadType == 1;
    }

    public final boolean isPreloadTask() {
        return loadType == 2;
    }

    public final boolean isSyncTask() {
        return loadType == 3;
    }

    /**
     * Reads bidding_server for the slot with fallback 0; only the value 1 gives ENABLED, so 0, 2
     * or any other value gives DISABLED.
     */
    @BiddingMode
    public final int getBiddingMode() {
         int bidding =  this.engine.getConfig().getIntWithFallback(this.slotKey, "bidding_server", 0);
         return bidding == BiddingMode.ENABLED ? BiddingMode.ENABLED : BiddingMode.DISABLED;
    }

    // 获取测试设备码
    private String getTestDeviceId(int adType) {
        return this.engine.getSdkConfig().getTestDevice(adType);
    }

    @NonNull
    private String getSlotKey() {
        return slotKey;
    }

    private boolean isAllowPreload() {
        return allowPreload;
    }

    /**
     * The adapter and error are delivered through dispatch, and nothing happens when no listener
     * was set.
     */
    public final void notifyAdLoaded(final AdnAdapter adapter) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded(adapter);
                }
            }
        });
    }

    public final void notifyAdError(final AdError error) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdError(error);
                }
            }
        });
    }

    /**
     * 同步任务直接在当前线程发起回调，
     * 其他任务通过 TaskExecutor 发起回调
     */
    private void dispatch(@NonNull Runnable callback) {
        // For a sync task the listener runs before notifyAdLoaded or notifyAdError returns, on
        // whatever thread AdEngine is on.
        if (isSyncTask()) {
            callback.run();
        } else {
            TaskExecutor.post(2, callback);
        }
    }

    private LoadParams getLoadParams() {
        return loadParams;
    }

    /**
     * False for every non-cache task whatever the cache holds; for a cache task it matches the
     * hasKey check AdEngine.loadAd uses to let a queued task go ahead.
     */
    private boolean isCacheReady() {
        boolean cachedValue = false;

        if (this.isFromCache()) {
            cachedValue = engine.getAdCacheStrategy().hasKey(this.slotKey);
        }

        return cachedValue;
    }

    @Nullable
    private BiddingInfo getBiddingInfo() {
        return biddingInfo;
    }

    private void setBiddingInfo(@NonNull BiddingInfo biddingInfo) {
        this.biddingInfo = biddingInfo;
    }

    private int getStatus() {
        return status;
    }

    private void setStatus(int status) {
        this.status = status;
    }

    private void setTaskId(@NonNull String taskId) {
        this.taskId = taskId;
    }

    private String getTaskId() {
        return taskId;
    }

    private long getCreateTime() {
        return createTime;
    }

    @Nullable
    private ISdkDrivePolicy getDrivePolicy() {
        return drivePolicy;
    }
    private long getPreloadTimeout() {
        return preloadTimeout;
    }

    private long getCacheExpire() {
        return cacheExpire;
    }

    @Nullable
    private ViewGroup getContainer() {
        return container;
    }

    @Nullable
    private Point getAdSize() {
        return adSize;
    }

    /**
     * AdEngine reaches these only through notifyAdLoaded and notifyAdError, so the threading rule
     * of dispatch applies to both methods.
     */
    public interface AdLoadListener {
        void onAdLoaded(AdnAdapter adapter);

        void onAdError(AdError error);
    }

    /**
     * ENABLED and DISABLED are the only values getBiddingMode returns.
     */
    public @interface BiddingMode {
        int ENABLED     = 1; // 开启竞价
        int DISABLED    = 0; // 关闭竞价
    }

    /**
     * Most setters are private, so outside code fills the public fields directly or calls
     * setActivity, setAdSize and build. Fields left unset keep Java defaults, loadType 0 included,
     * which matches no load-type check.
     */
    public static final class Builder {

        public String slotKey;
        public int loadType;
        public AdEngineBase engine;
        WeakReference<Activity> activity;
        public AdLoadListener listener;
        LoadParams statsHandler;
        @AdConstants.AdType
        public int adType;
        public boolean fromCache;
        @Nullable
        public ViewGroup adContainer;
        @Nullable
        public ISdkDrivePolicy drivePolicy;
        @Nullable
        Point size;
        public Builder() {
            waitTime = -1L;
            maxWaitTime = -1L;
        }
        public long waitTime;
        public long maxWaitTime;

        private Builder setSlotKey(@NonNull String slot) {
            this.slotKey = slot;
            return this;
        }

        private Builder setLoadType(@AdConstants.LoadTypeTag int loadType) {
            this.loadType = loadType;
            return this;
        }

        private Builder setAdType(@AdConstants.AdType int adType) {
            this.adType = adType;
            return this;
        }

        private Builder setEngine(AdEngineBase engine) {
            this.engine = engine;
            return this;
        }

        private Builder setListener(AdLoadListener listener) {
            this.listener = listener;
            return this;
        }

        private Builder setLoadParams(LoadParams loadParams) {
            this.statsHandler = loadParams;
            return this;
        }

        private Builder setDrivePolicy(@Nullable ISdkDrivePolicy drivePolicy) {
            this.drivePolicy = drivePolicy;
            return this;
        }

        /**
         * Wraps the Activity in a WeakReference right away, so the builder holds no strong
         * reference either.
         */
        public final Builder setActivity(@NonNull Activity activity) {
            this.activity = new WeakReference<>(activity);
            return this;
        }

        private Builder setContainer(@Nullable ViewGroup container) {
            this.adContainer = container;
            return this;
        }

        /**
         * Stored as a new Point on each call, replacing any earlier size.
         */
        public final Builder setAdSize(int width, int height) {
            size = new Point(width, height);
            return this;
        }

        private Builder setPreloadTimeout(long value) {
            this.waitTime = value;
            return this;
        }

        private Builder setCacheExpire(long maxWaitTime) {
            this.maxWaitTime = maxWaitTime;
            return this;
        }

        private Builder allowPreload() {
            this.fromCache = true;
            return this;
        }

        public final AdTask build() {
            return new AdTask(this);
        }
    }
}
