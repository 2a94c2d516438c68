/*
 * Connects the SDK engine to the app's models through one process-wide instance returned by
 * getAdContext. init must run before the getters, because it builds the config, the cache
 * strategy, the common params, the four stats managers and the click handler, and these fields
 * stay null until then. Checks of init status are delegated to NoahSdk.
 */
package com.elravo.api;

import androidx.annotation.NonNull;

import com.elravo.app.AdCache;
import com.elravo.app.AdClickHandler;
import com.elravo.app.ConfigModel;
import com.elravo.sdk.business.config.local.CommonParams;
import com.elravo.sdk.business.engine.AdEngineBase;
import com.elravo.sdk.business.engine.SdkConfig;
import com.elravo.sdk.stats.common.StatsConfig;
import com.elravo.sdk.stats.session.SessionStatsManager;
import com.elravo.sdk.stats.business.HcBusStatsManager;
import com.elravo.sdk.stats.business.WaBusinessStatsManager;
import com.elravo.sdk.stats.business.WaPerformanceStatsManager;
import com.elravo.sdk.stats.business.WaStatsManager;
import com.elravo.sdk.util.ClickHandler;

public class NoahAdContext extends AdEngineBase {
    /**
     * The instance is created eagerly when the class loads, and the private constructor keeps
     * other classes from making more.
     */
    @NonNull
    private static AdEngineBase sInstance = new NoahAdContext();
    @NonNull
    private HcBusStatsManager mHcBusinessStatsManager;
    @NonNull
    private WaBusinessStatsManager mWaBusinessStatsManager;
    @NonNull
    private SessionStatsManager mSessionStatsManager;
    @NonNull
    private WaPerformanceStatsManager mWaPerformanceStatsManager;
    @NonNull
    private ClickHandler mClickHandler;

    private NoahAdContext() {
    }

    @Override
    public void init(@NonNull SdkConfig config) {
        // The base init runs before the models that use getApplicationContext() are built.
        super.init(config);
        mConfig = new ConfigModel(getApplicationContext(), this);
        mAdCacheStrategy = new AdCache(this);
        // getAdContext() returns this same singleton, so CommonParams receives this object.
        mCommonParamsModel = new CommonParams(getAdContext(), getApplicationContext(), "noah_common_params");
        initStatsManager();
        mClickHandler = new AdClickHandler();
    }

    @Override
    public boolean waitForInitFinish() {
        return NoahSdk.waitForInitFinish();
    }

    @Override
    public boolean isInitFinish() {
        return NoahSdk.hasInit();
    }

    private void initStatsManager() {
        // Each manager gets its own freshly built default config and is started as soon as it is
        // built.
        mSessionStatsManager = new SessionStatsManager(this, new StatsConfig.StatsConfigBuilder().config);
        mSessionStatsManager.start();
        mWaPerformanceStatsManager = new WaPerformanceStatsManager(this, new StatsConfig.StatsConfigBuilder().config);
        mWaPerformanceStatsManager.start();
        mWaBusinessStatsManager = new WaBusinessStatsManager(this, new StatsConfig.StatsConfigBuilder().config);
        mWaBusinessStatsManager.start();
        // The performance manager is added to the business manager's pendingEntries, so it must
        // already be built when this line runs.
        mWaBusinessStatsManager.pendingEntries.add(mWaPerformanceStatsManager);
        mHcBusinessStatsManager = new HcBusStatsManager(this, new StatsConfig.StatsConfigBuilder().config);
        mHcBusinessStatsManager.start();
    }

    public static AdEngineBase getAdContext() {
        return sInstance;
    }

    @NonNull
    @Override
    public CommonParams getCommonParamsModel() {
        return mCommonParamsModel;
    }

    @NonNull
    @Override
    public SessionStatsManager getSessionStats() {
        return mSessionStatsManager;
    }

    @NonNull
    @Override
    public WaStatsManager getWaPerfStats() {
        return mWaPerformanceStatsManager;
    }

    @NonNull
    @Override
    public ClickHandler getClickHandler() {
        return mClickHandler;
    }

    @NonNull
    @Override
    public WaStatsManager getWaBusStats() {
        return mWaBusinessStatsManager;
    }

    @Override
    public WaStatsManager getHcBusStats() {
        return mHcBusinessStatsManager;
    }

}
