/*
 * Loads and shows one ad placement through a third-party adapter, and turns the adapter's
 * callbacks into the base loader's lifecycle calls and into event and timestamp reports. startLoad
 * first initializes or updates the placement's third-party SDK, getLoadError refuses placements
 * that hit a display limit, and doLoad then creates the adapter, installs the callback, records a
 * cache event, starts the load and starts the timer. adUnit, adLevel, adPlacement and requestId
 * feed every report and may be replaced by updateParams. The adapter field stays null until doLoad
 * creates one, so isReady, getAdInfo, getEcpm, reportBiddingResult and showing need a successful
 * doLoad first.
 */
package com.platform.loader;

import android.content.Context;
import android.text.TextUtils;

import com.platform.adapter.base.BaseAdapter;
import com.platform.core.base.AdCallback;
import com.platform.core.base.AppParams;
import com.platform.core.base.CloudAdParams;
import com.platform.core.base.LocalAdParams;
import com.platform.core.configure.AdLevel;
import com.platform.core.configure.AdPlacement;
import com.platform.core.configure.AdStrategy;
import com.platform.core.configure.AdUnit;
import com.platform.core.configure.ConfigManager;
import com.platform.core.log.Logger;
import com.platform.core.service.AdPlatformSdk;
import com.platform.core.service.AdService;
import com.platform.core.service.EventReporter;
import com.platform.library.cache.TimestampCache;
import com.platform.loader.event.AdEvent;
import com.platform.loader.event.AdEventFactory;
import com.platform.loader.event.AdEventLogger;
import com.platform.loader.race.DisplayLimiter;
import com.platform.ta.api.AdInfo;
import com.platform.ta.api.AdRender;
import com.platform.ta.api.event.AdError;

import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

/**
 * Binds one placement of one unit and level to an adapter, and supplies the hooks that AbsAdLoader
 * drives for loading, limit checks, showing, timeouts and event building.
 */
public class PlacementLoader extends AbsAdLoader {

    private AdUnit adUnit;
    private AdLevel adLevel;
    private AdPlacement adPlacement;
    private BaseAdapter adapter;
    /**
     * Begins true and is only lowered in onShowAd, when a show starts while the adapter is not
     * valid; nothing sets it back to true, so later placement_show reports carry 0.
     */
    private boolean firstShow = true;
    /**
     * Tags every AdInfo the adapter returns and every TimestampCache event for this load; it is
     * regenerated only when updateParams switches to another unit.
     */
    private String requestId;

    public PlacementLoader(Context context, AdUnit adUnit, AdLevel adLevel, AdPlacement adPlacement, LocalAdParams adParams) {
        super(context, adParams);
        this.adUnit = adUnit;
        this.adLevel = adLevel;
        this.adPlacement = adPlacement;
        // The millisecond time joined with a random UUID keeps ids distinct even for loaders built
        // in the same millisecond.
        requestId = System.currentTimeMillis() + "_" + UUID.randomUUID();
    }

    @Override
    protected void startLoad(Context context) {
        // Sent before SDK init, so the attempt is recorded even when init fails.
        report(20, false);

        // A non-null error skips onLoadStart entirely. The error is reported, handed to
        // onLoadFailed and logged as sdk_init_fail with its message.
        AdError error = initThirdSdk();
        if (error == null) {
            onLoadStart(context);
        } else {
            reportError(23, error, false);
            onLoadFailed(error);
            EventReporter.reportEvent(context, "sdk_init_fail", error.message);
        }
    }

    @Override
    protected AdError getLoadError() {
        AdError error = null;
        // The limit is checked per unit id, placement id and placement strategy. Null lets the
        // load go ahead, while a limited placement yields -10005, which is reported at once.
        if (DisplayLimiter.getInstance().isLimited(context, adUnit.getUnitId(), adPlacement.getPlacementId(), adPlacement.getStrategy())) {
            error = new AdError(-10005, "代码位达到展示限制");
            reportError(23, error, false);
        }

        return error;
    }

    @Override
    protected void doLoad(Context context) {
        try {
            // If adapter creation throws, the failure is reported and the method returns before
            // any listener, cache event, load or timer is set up, so the adapter field keeps its
            // earlier value.
            adapter = AdService.getAdapter(context, adPlacement.getAdapter(), adParams, buildCloudParams());

        } catch (Exception e) {
            onLoadFailed(new AdError(-10003, "找不到广告适配器, " + e.getMessage()));
            EventReporter.reportEvent(context, "adapter_init_fail", adPlacement.getAdapter(), adPlacement.getPlacementId(), e.getMessage());
            return;
        }
        adapter.setReqId(placementId);
        // Each override calls super first, then stamps the placement id and requestId onto the
        // AdInfo before any report or base-loader call reads it.
        adapter.setAdListener(new AdCallback() {
            @Override
            public void onLoaded(AdInfo adInfo) {
                super.onLoaded(adInfo);
                adInfo.setPlacementId(getAdPlacement().getPlacementId());
                adInfo.setRequestId(requestId);
                // On a successful load the start event goes to the cache before onLoadSucceed, so
                // the cache entry exists by the time the base loader acts on the result.
                TimestampCache.reportStartEvent(placementId, requestId,
                        adParams.getAdScene(), adPlacement.getAdType(), adPlacement.getAdFrom(), adPlacement.getPlacementId(), adUnit.getUnitId(), adPlacement.getSolt_id());
                report(22, false);
                onLoadSucceed(adInfo);

                EventReporter.reportEvent(context, "placement_load", 0,
                        adPlacement.getPlacementId());
            }

            @Override
            public void onShowFailed(AdError error) {
                super.onShowFailed(error);
                //上报cache
                int errorCode = error.code == 0 ? error.thirdSdkErrorCode : error.code;

                TimestampCache.reportCodedEvent(placementId, requestId,
                        adParams.getAdScene(), adPlacement.getAdType(), adPlacement.getAdFrom(),
                        adPlacement.getPlacementId(), errorCode, adUnit.getUnitId(), adPlacement.getSolt_id());

                reportError(23, error, false);
                PlacementLoader.this.onLoadFailed(error);
                EventReporter.reportEvent(context, "placement_load", 1,
                        adPlacement.getPlacementId(), error.code, error.thirdSdkErrorCode);
            }

            @Override
            public void onShown(AdInfo adInfo) {
                super.onShown(adInfo);
                adInfo.setPlacementId(getAdPlacement().getPlacementId());
                adInfo.setRequestId(requestId);
                // isShowSucceed is read before onShowSucceed below, so this callback is judged by
                // the state left by earlier callbacks. The end event and placement_show go out
                // only when no earlier show had succeeded.
                report(26, !isShowSucceed());
                if (!isShowSucceed()) {
                    TimestampCache.reportEndEvent(placementId, requestId,
                            adParams.getAdScene(), adPlacement.getAdType(),
                            adPlacement.getAdFrom(), adPlacement.getPlacementId(), adInfo.getPreEcpm(),
                            adUnit.getUnitId(), adPlacement.getSolt_id());
                    EventReporter.reportEvent(context, "placement_show", 0, firstShow ? 1 : 0,
                            adPlacement.getPlacementId(), isBidding(), adLevel.getLevel(), getEcpm());
                }
                onShowSucceed(adInfo);

            }

            @Override
            public void onClicked(AdInfo adInfo) {
                super.onClicked(adInfo);
                adInfo.setPlacementId(getAdPlacement().getPlacementId());
                adInfo.setRequestId(requestId);
                // The state is read before close() changes it, so the gated event is sent only
                // when this loader was not already closed.
                boolean clicked = isClosed();
                close();
                if (!clicked){
                    TimestampCache.reportGatedEvent(placementId, requestId,
                            adParams.getAdScene(), adPlacement.getAdType(),
                            adPlacement.getAdFrom(), adPlacement.getPlacementId(), adInfo.getPreEcpm(),
                            adUnit.getUnitId(), adPlacement.getSolt_id());
                }

            }

            @Override
            public void onLoadFailed(AdInfo adInfo, AdError error) {
                super.onLoadFailed(adInfo, error);
                adInfo.setPlacementId(getAdPlacement().getPlacementId());
                adInfo.setRequestId(requestId);
                reportError(27, error, false);
                PlacementLoader.this.onShowFailed(error);

                // Uses the same fallback as above: a code of 0 is replaced by the third-party
                // code.
                int errorCode = error.code == 0 ? error.thirdSdkErrorCode : error.code;

                TimestampCache.reportCodedEvent(placementId, requestId,
                        adParams.getAdScene(), adPlacement.getAdType(), adPlacement.getAdFrom(),
                        adPlacement.getPlacementId(), errorCode, adUnit.getUnitId(), adPlacement.getSolt_id());


                EventReporter.reportEvent(context, "placement_show", 1, firstShow ? 1 : 0,
                        adPlacement.getPlacementId(), error.code, error.thirdSdkErrorCode);
            }

            @Override
            public void onClosed(AdInfo adInfo) {
                super.onClosed(adInfo);
                adInfo.setPlacementId(getAdPlacement().getPlacementId());
                adInfo.setRequestId(requestId);
                // The state is read before onExposed() updates it, so the lifecycle event is sent
                // only when the loader was not already exposed.
                boolean exposed = isExposed();
                onExposed();
                if (!exposed){
                    TimestampCache.reportLifecycleEvent(placementId, requestId,
                            adParams.getAdScene(), adPlacement.getAdType(),
                            adPlacement.getAdFrom(), adPlacement.getPlacementId(), adInfo.getPreEcpm(),
                            adUnit.getUnitId(), adPlacement.getSolt_id());
                }


            }

            @Override
            public void onRewarded(AdInfo adInfo) {
                super.onRewarded(adInfo);
                adInfo.setPlacementId(getAdPlacement().getPlacementId());
                adInfo.setRequestId(requestId);
                PlacementLoader.this.onAdClickedCallback();
            }

            @Override
            public void onCompleted(AdInfo adInfo) {
                super.onCompleted(adInfo);
                adInfo.setPlacementId(getAdPlacement().getPlacementId());
                adInfo.setRequestId(requestId);
                PlacementLoader.this.onAdRewardedCallback();
            }

            @Override
            public void onSkipped(AdInfo adInfo) {
                super.onSkipped(adInfo);
                adInfo.setPlacementId(getAdPlacement().getPlacementId());
                adInfo.setRequestId(requestId);
                PlacementLoader.this.onAdCompletedCallback();
            }

            @Override
            public void onFailed(int adType, String message) {
                super.onFailed(adType, message);
                PlacementLoader.this.onErrorCallback(adType, message);
            }

            @Override
            public void onStart() {
                super.onStart();
                PlacementLoader.this.onAdClosedCallback();
            }

            @Override
            public void onStop() {
                super.onStop();
                PlacementLoader.this.onAdSkippedCallback();
            }
        });
        // Recorded before loadAd, so the cache already holds this request even if the adapter
        // calls back during loadAd.
        TimestampCache.reportEvent(placementId, requestId, adParams.getAdScene(), adPlacement.getAdType(),
                adPlacement.getAdFrom(), adPlacement.getPlacementId(), adUnit.getUnitId(), adPlacement.getSolt_id());
        adapter.loadAd();

        // The timer starts only after loadAd returns, and its length comes from getLoadTimeout.
        startLoadTimer();
    }

    /**
     * Looks up the SDK class from the placement's adapter name and creates it. An SDK that is not
     * yet initialized gets AppParams and init; one that is already initialized gets update with
     * the placement extras. Only a failure to create or init sets a message, which becomes error
     * -11010 carrying the adapter, placement id and reason. Otherwise the result is null.
     */
    private AdError initThirdSdk() {
        AdError error = null;
        String message = null;
        AdPlatformSdk platformSdk = null;
        try {
            if (Logger.isLogEnable(2)) {
                Logger.v(AdEventLogger.getLogTag(), getLogTag() + "adapter: " + adPlacement.getAdapter());
            }
            platformSdk = AdService.getSdk(context, AdService.getSdkClassName(context, adPlacement.getAdapter()));
        } catch (Exception e) {
            // Tells apart an empty adapter name from any other exception while creating the SDK.
            message = TextUtils.isEmpty(adPlacement.getAdapter()) ? "未设置adapter" : "第三方SDK实例化失败";
        }

        // When getSdk returns null without throwing, no message is set, so the method returns null
        // and loading goes on.
        if (platformSdk != null) {
            if (!platformSdk.isInit()) {
                AppParams appParams = new AppParams();
                appParams.setAppId(adPlacement.getAppId());
                appParams.setAppName(ConfigManager.getInstance().getAppName());
                appParams.setDebug(ConfigManager.getInstance().isEnabled());
                if (Logger.isLogEnable(2)) {
                    Logger.d("AdPlacementLoader", "extra:" + adPlacement.getExtras());
                }
                appParams.setExtra(adPlacement.getExtras());

                try {
                    platformSdk.init(context, ConfigManager.getInstance().getPrivacyConfig(), appParams);
                } catch (Exception e) {
                    message = "第三方SDK初始化失败";
                }
            } else {
                try {
                    // update failures are printed only at log level 3 and never fail the load.
                    platformSdk.update(context, adPlacement.getExtras());
                } catch (Exception e) {
                    if (Logger.isLogEnable(3)) {
                        e.printStackTrace();
                    }
                }

            }
        }

        if (message != null) {
            error = new AdError(-11010, String.format(Locale.getDefault(),
                    "第三方sdk初始化失败, clazz: %s, id: %s, reason: %s", adPlacement.getAdapter(),
                    adPlacement.getPlacementId(), message));
        }
        return error;
    }

    /**
     * 获取代码位的ECPM
     */
    public float getEcpm() {
        // Multiplies the adapter's preEcpm by the integer extra "unit_ecpm", which defaults to 1
        // when absent or unparseable. With "unit_ecpm" "100" and preEcpm "1.5" the result is
        // 150.0. A preEcpm that fails to parse leaves 0.
        float ecpm = 0;
        AdInfo adInfo = getAdInfo();
        int kPercent = 1;
        if (getAdPlacement().getExtras() != null) {
            String kp = (String) getAdPlacement().getExtras().get("unit_ecpm");
            if (kp != null) {
                try {
                    kPercent = Integer.parseInt(kp);
                } catch (Exception e) {
                    kPercent = 1;
                }
            }
        }
        try {
            ecpm = kPercent * Float.parseFloat(adInfo.getPreEcpm());
        } catch (Exception e) {
        }
        return ecpm;
    }

    /**
     * Sends the bidding outcome to the adapter with the winning eCPM under "win_ecpm". The adapter
     * must already have been created by doLoad.
     */
    public void reportBiddingResult(final int code, final float ecpm) {
        adapter.setBiddingResult(code, new HashMap<String, Object>() {
            {
                put("win_ecpm", ecpm);
            }
        });
    }

    @Override
    public boolean isReady() {
        // Readiness is entirely the adapter's own validity check.
        return adapter.isValid();
    }

    /**
     * Always takes the new context. The placement id, unit, level, params and placement are
     * replaced only when the unit id changes, which also starts a new requestId and sets its first
     * time and start event in the cache. With the same unit id, the other arguments are ignored.
     */
    protected void updateParams(String placementId, Context context, AdUnit adUnit, AdLevel adLevel,
                                AdPlacement adPlacement, LocalAdParams adParams) {

        this.context = context;
        if (!TextUtils.equals(this.adUnit.getUnitId(), adUnit.getUnitId())) {
            this.placementId = placementId;
            this.adUnit = adUnit;
            this.adLevel = adLevel;
            this.adParams = adParams;
            this.adPlacement = adPlacement;

            this.requestId = System.currentTimeMillis() + "_" + UUID.randomUUID();
            TimestampCache.setFirstTime(requestId, 1001L);
            TimestampCache.reportStartEvent(placementId, requestId,
                    adParams.getAdScene(), adPlacement.getAdType(), adPlacement.getAdFrom(),
                    adPlacement.getPlacementId(), adUnit.getUnitId(), adPlacement.getSolt_id());
        }
    }

    @Override
    protected void doShowAd(Context context, AdRender adRender) {
        doShow(context, adRender);
    }

    @Override
    protected void onShowAd(Context context, AdRender adRender) {
        // The adapter's validity at the first show decides whether firstShow stays true for this
        // and later shows.
        if (firstShow) {
            firstShow = adapter.isValid();
        }

        adapter.showAd(context, adRender);
    }

    @Override
    protected void onTimeout() {
        // A timeout is surfaced as load failure -10008.
        onLoadFailedCallback(new AdError(-10008, "代码位加载超时"));
    }

    @Override
    protected void onCostTime(long costTime) {
        super.onCostTime(costTime);
        // Integer division groups the cost into 200-unit buckets: 450 reports 2 and 199 reports 0.
        EventReporter.reportEvent(context, "placement_consume", getAdInfo().getAdSource(),
                costTime / 200);
    }

    @Override
    protected AdStrategy getStrategy() {
        return adPlacement.getStrategy();
    }

    @Override
    public AdInfo getAdInfo() {
        return adapter.getAdInfo();
    }

    @Override
    protected AdEvent buildLoadEvent(int eventId) {
        // Takes the timestamp when the event is built, with no error attached. buildErrorEvent
        // differs only in passing the error.
        return AdEventFactory.createEvent(placementId, eventId, adParams.getAdScene(),
                adUnit.getUnitId(), adLevel.getLevel(), adPlacement.getPlacementId(),
                System.currentTimeMillis(), null);
    }

    @Override
    protected AdEvent buildErrorEvent(int eventId, AdError error) {
        return AdEventFactory.createEvent(placementId, eventId, adParams.getAdScene(),
                adUnit.getUnitId(), adLevel.getLevel(), adPlacement.getPlacementId(),
                System.currentTimeMillis(), error);
    }


    @Override
    protected String getLogTag() {
        // The log prefix carries the same identifiers as the events, so log lines and events for
        // one load can be matched.
        return AdEventLogger.buildPrefix(placementId, adParams.getAdScene(), adUnit.getUnitId(),
                adLevel.getLevel(), adPlacement.getPlacementId());
    }

    public AdPlacement getAdPlacement() {
        return adPlacement;
    }

    /**
     * Combines the placement's app id, placement id, default price, extras and ad type with the
     * app name and the level-derived bidding type for the adapter.
     */
    private CloudAdParams buildCloudParams() {
        CloudAdParams cloudAdParams = new CloudAdParams();
        cloudAdParams.setAppId(adPlacement.getAppId());
        cloudAdParams.setAppName(ConfigManager.getInstance().getAppName());
        cloudAdParams.setAdPlacementId(adPlacement.getPlacementId());
        cloudAdParams.setDefaultEcpm(adPlacement.getPrice());
        cloudAdParams.setExtra(adPlacement.getExtras());
        cloudAdParams.setCloudAdType(adPlacement.getAdType());
        cloudAdParams.setBiddingType(getBiddingType());
        return cloudAdParams;
    }

    @Override
    protected int getLoadTimeout() {
        // Only bidding placements may raise the timeout, through the extra "l_to", and only to
        // values above 2000. "3000" gives 3000, while "1500" or "abc" fall back to the base
        // timeout.
        if (isBidding() && adPlacement.getExtras() != null) {
            String timeout = (String) adPlacement.getExtras().get("l_to");
            if (timeout != null) {
                try {
                    int to = Integer.parseInt(timeout);
                    if (to > 2000) {
                        return to;
                    }
                } catch (Exception e) {
                }
            }

        }

        return super.getLoadTimeout();
    }

    private int getBiddingType() {
        // Level 0 maps to bidding type 1 and every other level to 0, and isBidding tests for 1.
        return adLevel.getLevel() == 0 ? 1 : 0;
    }

    private boolean isBidding() {
        return getBiddingType() == 1;
    }
}
