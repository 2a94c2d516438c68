/*
 * Common base for the ad wrappers in this package. It keeps the network adapter that does the real
 * work, builds an SdkAssets over the adapter's AdProduct at construction, and forwards destroy and
 * the ad type to that adapter. Two static helpers serve preloading: isReady asks the engine's
 * cache strategy, and preloadAd builds an AdTask and hands it to the AdEngine singleton.
 */
package com.elravo.sdk.business.ad;

import android.app.Activity;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.AdError;
import com.elravo.api.IAdPreloadListener;
import com.elravo.api.ISdkDrivePolicy;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.cache.AdapterCache;
import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.business.engine.AdEngineBase;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.constant.AdConstants;
import com.elravo.sdk.stats.business.CacheReadyStatsTask;
import com.elravo.sdk.util.TaskExecutor;

public class BaseAd {

    @NonNull
    protected AdnAdapter mAdapter;
    protected SdkAssets mSdkAssets;

    public BaseAd(@NonNull AdnAdapter adapter) {
        mAdapter = adapter;
        // Created once, from the AdProduct the adapter holds at this point.
        mSdkAssets = new SdkAssets(mAdapter.getAdProduct());
    }

    @NonNull
    public AdnAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * A subclass that overrides this must call super, or the adapter is never destroyed;
     * BaseNativeAd does so before clearing its view binding.
     */
    @CallSuper
    public void destroy() {
        mAdapter.destroy();
    }

    @AdConstants.AdType
    public final int getAdType() {
        return mAdapter.getAdType();
    }

    /**
     * 【预加载接口】检测缓存中是否有可用的缓存广告.
     *
     * @param slotKey 广告位ID
     * @return true=有可用广告缓存，false=无可用广告缓存
     */
    public static boolean isReady(String slotKey, @NonNull AdEngineBase engine) {
        AdapterCache adCacheStrategy = engine.getAdCacheStrategy();
        if (adCacheStrategy != null) {
            // The hasKey result is both the answer and what gets reported; stats go to
            // TaskExecutor pool 4. Without a cache strategy the answer is false and nothing is
            // reported.
            boolean sIsReady = adCacheStrategy.hasKey(slotKey);
            TaskExecutor.execute(4, new CacheReadyStatsTask(slotKey, sIsReady, engine));
            return sIsReady;
        }
        return false;
    }

    /**
     * 【预加载接口】请求预加载广告，此接口为非阻塞接口.
     *
     * @param slotKey 广告位ID
     */
    public static void preloadAd(@NonNull Activity activity, @NonNull AdEngineBase engine, @AdConstants.AdType int adType, @NonNull String slotKey, @Nullable ISdkDrivePolicy drivePolicy, @Nullable final IAdPreloadListener preloadListener) {
        // Passes -1 for both draw width and height when the caller gives no size.
        preloadAd(activity, engine, adType, slotKey, -1, -1, drivePolicy, preloadListener);
    }

    /**
     * 【预加载接口】请求预加载广告，此接口为非阻塞接口.
     *
     * @param slotKey 广告位ID
     */
    public static void preloadAd(@NonNull Activity activity, @NonNull AdEngineBase engine, @AdConstants.AdType int adType, @NonNull String slotKey,
                                 int drawWidth, int drawHeight, @Nullable ISdkDrivePolicy drivePolicy, @Nullable final IAdPreloadListener preloadListener) {

        AdTask.Builder builder = new AdTask.Builder();
        builder.slotKey = slotKey;
        builder.loadType = 2;
        builder.adType = adType;
        builder.drivePolicy = drivePolicy;
        AdTask.Builder sizedBuilder = builder.setActivity(activity).setAdSize(drawWidth, drawHeight);
        sizedBuilder.engine = engine;
        // Adapts the engine's callbacks to the preload listener; the loaded adapter is not passed
        // on, and a null listener turns both callbacks into no-ops.
        sizedBuilder.listener = new AdTask.AdLoadListener() {
            @Override
            public void onAdLoaded(AdnAdapter adapter) {
                if (preloadListener != null) {
                    preloadListener.onAdLoaded();
                }
            }

            @Override
            public void onAdError(AdError error) {
                if (preloadListener != null) {
                    preloadListener.onAdError(error);
                }
            }
        };
        AdTask task = builder.build();
        // The outcome arrives later through the listener set above, not as a return value.
        AdEngine.SingletonHolder.INSTANCE.loadAd(task);
    }
}
