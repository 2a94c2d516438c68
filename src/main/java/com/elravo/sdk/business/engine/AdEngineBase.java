/*
 * Base type an engine extends to supply configuration, common params, the adapter cache, stats
 * managers and a click handler, which AdEngine and AdTask read while loading. The process-wide
 * application, context and GlobalConfig are static and set through initGlobalConfig; per-engine
 * state is set through init and by subclasses.
 */
package com.elravo.sdk.business.engine;

import android.app.Application;
import android.content.Context;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.elravo.api.GlobalConfig;
import com.elravo.sdk.business.cache.AdapterCache;
import com.elravo.sdk.business.config.local.CommonParams;
import com.elravo.sdk.business.config.server.ServerConfig;
import com.elravo.sdk.stats.session.SessionStatsManager;
import com.elravo.sdk.stats.business.WaStatsManager;
import com.elravo.sdk.util.ClickHandler;

public abstract class AdEngineBase {

    /**
     * Static and null until initGlobalConfig runs, despite the NonNull annotations; the static
     * getters return them as stored.
     */
    @NonNull
    private static Context sContext;
    @NonNull
    private static Application sApplication;
    @NonNull
    private static GlobalConfig sGlobalConfig;

    @NonNull
    private SdkConfig mSdkConfig;

    /**
     * Nothing in this class assigns these three, so getConfig and getAdCacheStrategy return
     * whatever a subclass stored.
     */
    @NonNull
    protected ServerConfig mConfig;
    @NonNull
    protected CommonParams mCommonParamsModel;
    @NonNull
    protected AdapterCache mAdCacheStrategy;

    public static void initGlobalConfig(@NonNull Application app, @NonNull GlobalConfig globalConfig) {
        sApplication = app;
        sContext = app.getApplicationContext();
        sGlobalConfig = globalConfig;
    }

    /**
     * CallSuper: an override that skips super leaves getSdkConfig returning null.
     */
    @CallSuper
    public void init(@NonNull SdkConfig config) {
        this.mSdkConfig = config;
    }

    @NonNull
    public ServerConfig getConfig() {
        return mConfig;
    }

    @NonNull
    public abstract CommonParams getCommonParamsModel();

    @NonNull
    public SdkConfig getSdkConfig() {
        return mSdkConfig;
    }

    @NonNull
    public AdapterCache getAdCacheStrategy() {
        return mAdCacheStrategy;
    }

    @NonNull
    public abstract WaStatsManager getWaBusStats();

    @NonNull
    public abstract WaStatsManager getWaPerfStats();

    public abstract WaStatsManager getHcBusStats();

    @NonNull
    public abstract SessionStatsManager getSessionStats();

    @NonNull
    public abstract ClickHandler getClickHandler();

    /**
     * Both default to true. AdEngine.loadAd consults waitForInitFinish and startAdLoad consults
     * isInitFinish; false makes the task fail with SDK_NOT_INIT.
     */
    public boolean waitForInitFinish() {
        return true;
    }

    public boolean isInitFinish() {
        return true;
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static GlobalConfig getGlobalConfig() {
        return sGlobalConfig;
    }

}
