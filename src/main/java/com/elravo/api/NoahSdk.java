package com.elravo.api;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.sdk.business.ad.ActivityLifecycleDispatcher;
import com.elravo.sdk.business.ad.BaseAd;
import com.elravo.sdk.business.config.server.FetchAllConfigManager;
import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.business.engine.AdEngineBase;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.business.engine.SdkConfig;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The Noah SDK's entry: init once, then preload a slot, ask whether it is ready and get its ad.
 */
public final class NoahSdk {
    /** How long a load waits for init before it fails with SDK_NOT_INIT. */
    private static final long INIT_WAIT_MS = 5000;
    /**
     * Opened once, when init has finished; a waiter that times out reads sInit and may still see
     * false.
     */
    private static final CountDownLatch sInitLatch = new CountDownLatch(1);
    /**
     * Volatile so that hasInit and waitForInitFinish on other threads see the flag that init sets.
     */
    private static volatile boolean sInit;

    private NoahSdk() {
    }

    /**
     * Sets the process-wide config, registers the activity lifecycle dispatcher, inits the engine and
     * fetches the whole config. Later calls do nothing.
     */
    public static synchronized void init(@NonNull Application app, @NonNull SdkConfig config, @NonNull GlobalConfig globalConfig) {
        // The check runs under the class lock, so a second call cannot register the lifecycle
        // dispatcher again.
        if (sInit) {
            return;
        }
        AdEngineBase.initGlobalConfig(app, globalConfig);
        app.registerActivityLifecycleCallbacks(ActivityLifecycleDispatcher.getInstance());
        NoahAdContext.getAdContext().init(config);
        // The whole config is fetched when none is stored or it has expired, if a url is known.
        new FetchAllConfigManager(NoahAdContext.getAdContext()).fetchAllConfig(false, false);
        // The flag is set before the latch opens, so a thread woken by countDown always reads
        // true.
        sInit = true;
        sInitLatch.countDown();
    }

    public static boolean hasInit() {
        return sInit;
    }

    /** Waits a while for init; true once it has finished. */
    public static boolean waitForInitFinish() {
        try {
            sInitLatch.await(INIT_WAIT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Keeps the thread's interrupt flag; the caller then gets whatever sInit holds at that
            // moment.
            Thread.currentThread().interrupt();
        }
        return sInit;
    }

    /** Loads an ad of the slot into the cache; the listener is called on the main thread. */
    public static void preloadAd(@Nullable Activity activity, int adType, @NonNull String slotKey, @Nullable IAdPreloadListener listener) {
        BaseAd.preloadAd(activity, NoahAdContext.getAdContext(), adType, slotKey, null, listener);
    }

    /** Whether the slot has a loaded ad in the cache. */
    public static boolean isReady(@NonNull String slotKey) {
        return BaseAd.isReady(slotKey, NoahAdContext.getAdContext());
    }

    /**
     * Gets the slot's ad: from the cache, else from the networks. The listener gets the network's
     * adapter on the main thread; wrap it in the wrapper of its format to show it.
     */
    public static void getAd(@Nullable Activity activity, int adType, @NonNull String slotKey, @NonNull AdTask.AdLoadListener listener) {
        AdTask.Builder builder = new AdTask.Builder();
        builder.slotKey = slotKey;
        // TaskQueue counts a queued task of the same slot and the same load type as a repeat, so
        // every getAd of one slot shares load type 1.
        builder.loadType = 1;
        builder.adType = adType;
        builder.engine = NoahAdContext.getAdContext();
        builder.listener = listener;
        // The activity is only set when given; a null one leaves the builder's default.
        if (activity != null) {
            builder.setActivity(activity);
        }
        AdEngine.SingletonHolder.INSTANCE.loadAd(builder.build());
    }
}
