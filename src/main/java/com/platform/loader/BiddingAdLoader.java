/*
 * Runs one bidding round across all placements of an ad level and exposes the highest bid as this
 * loader's own ad. doLoad starts a LevelPlacementLoader whose callbacks feed onBidSuccess and
 * onBidFailed. Each placement is counted once in reportedPlacements, and when every placement has
 * answered, the round ends with onAllBidsComplete or onAllBidsFailed. topPlacement and topLoader
 * hold the current winner, fallbackBidder holds the best bid that missed its floor, and losing
 * bids are told through reportBiddingResult. After the round, showing and listener events are
 * delegated to topLoader.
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
import com.platform.loader.waterfall.LevelPlacementLoader;
import com.platform.loader.cache.BiddingCache;
import com.platform.loader.cache.BiddingCacheEntry;
import com.platform.loader.event.AdEvent;
import com.platform.loader.event.AdEventFactory;
import com.platform.loader.event.AdEventLogger;
import com.platform.ta.api.AdInfo;
import com.platform.ta.api.AdRender;
import com.platform.ta.api.event.AdError;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Bidding广告加载器，在广告层级内对各代码位竞价
 *
 */
public class BiddingAdLoader extends AdSource {

    /**
     * Receives each new highest eCPM as soon as it takes the lead, before the round ends.
     */
    public interface BiddingCallback {
        void onPriceReady(float price);
    }

    private BiddingCallback biddingCallback;

    /**
     * The highest-priced loader whose bid was below its placement floor; it is told it lost once
     * the round completes with a winner.
     */
    private PlacementLoader fallbackBidder;

    /**
     * Placements that have already answered in the current round, successes and failures alike;
     * comparing its size with the level's placement count decides when the round ends.
     */
    private final Set<AdPlacement> reportedPlacements = new HashSet<AdPlacement>();

    public BiddingAdLoader(Context context, AdUnit unit, AdLevel level, LocalAdParams params) {
        super(context, unit, level, params);
    }

    public void setBiddingCallback(BiddingCallback callback) {
        this.biddingCallback = callback;
    }

    @Override
    protected void startLoad(final Context context) {
        // Reports event 28 before the pre-load check; getLoadError here always returns null, so
        // onLoadStart goes straight to doLoad.
        report(28, false);
        if (Logger.isLogEnable(2)) {
            Logger.v(AdEventLogger.getLogTag(),
                    getLogTag() + "准备加载Bidding广告, 参与Bidding代码位数量: " + adLevel.getPlacementList().size());
        }
        onLoadStart(context);
    }

    @Override
    protected void doLoad(final Context context) {
        final LevelPlacementLoader request = new LevelPlacementLoader(context, adUnit,
                adLevel, adParams, new LevelPlacementLoader.PlacementCallback() {
            @Override
            public void onLoaded(final AdPlacement placement, final PlacementLoader loader) {
                onBidSuccess(placement, loader);
            }

            @Override
            public void onCached(final BiddingCacheEntry entry) {
                // A cached result from an earlier round takes the same path as a fresh bid.
                if (Logger.isLogEnable(3)) {
                    Logger.d(AdEventLogger.getLogTag(), getLogTag() + "命中缓存");
                }
                onBidSuccess(entry.getPlacement(), entry.getLoader());
            }

            @Override
            public void onFailed(final AdPlacement placement, final AdError error) {
                if (Logger.isLogEnable(3)) {
                    Logger.d(AdEventLogger.getLogTag(), getLogTag() + "竞价返回失败: "
                            + placement.getPlacementId());
                }
                onBidFailed(placement, error);
            }
        });
        // The timer starts after the request, so if every bid answers synchronously inside start,
        // the load is already finished and startLoadTimer sets no timer.
        request.setTrackingId(placementId);
        // 启动竞价
        request.start();
        // 启动超时检测
        startLoadTimer();
    }

    private void onBidSuccess(final AdPlacement placement, final PlacementLoader loader) {
        // 是否多次上报？
        if (isPlacementReported(placement)) {
            // A placement that has already answered is ignored, so a second callback cannot change
            // the winner or the count.
            Logger.e(AdEventLogger.getLogTag(), getLogTag() + "多次上报加载成功, 请检查代码逻辑");
            return;
        }
        final float ecpm = loader.getEcpm();
        if (Logger.isLogEnable(3)) {
            Logger.d(AdEventLogger.getLogTag(), getLogTag() + "竞价返回成功, ecpm: " + ecpm);
        }
        // 上报ecpm
        EventReporter.reportEvent(context, "bidding_load_ecpm", placement.getPlacementId(), ecpm);
        // A non-positive eCPM is treated as a failed bid with code -10010.
        if (ecpm <= 0) {
            onBidFailed(placement, new AdError(-10010, String.format(
                    "Bidding失败，ecpm返回错误: %s，请检查代码位是否支持Bidding", loader.getAdInfo().getPreEcpm())));
            return;
        }
        // 判断是否满足代码位最低ecpm
        float least = 0;
        try {
            // The floor is the placement price times 100, so a price of "1.5" gives 150; an
            // unparsable price leaves the floor at 0.
            least = 100 * Float.parseFloat(placement.getPrice());
        } catch (Exception ignore) {
        }
        if (Logger.isLogEnable(3)) {
            Logger.d(AdEventLogger.getLogTag(), getLogTag() + "竞价ecpm: " + ecpm + ", 最小ecpm: " + least);
        }
        // 不满足最低要求的广告填充
        if (ecpm < least) {
            // A bid under its floor still counts as a failure for the round, but the best such
            // loader is kept as fallbackBidder. A bid no higher than the current fallback is told
            // at once that it lost at the floor price; e.g. with a fallback of 80 and a floor of
            // 150, a new bid of 70 gets reportBiddingResult(1, 150).
            boolean skip = false;
            if (fallbackBidder == null) {
                fallbackBidder = loader;
            } else {
                if (ecpm > fallbackBidder.getEcpm()) {
                    fallbackBidder = loader;
                } else {
                    skip = true;
                }
            }
            if (Logger.isLogEnable(2)) {
                Logger.v(AdEventLogger.getLogTag(), getLogTag() + "加载成功，但是竞价失败，兜底候选，ecpm: " + fallbackBidder.getEcpm());
            }
            onBidFailed(placement, new AdError(-10011,
                    String.format(Locale.getDefault(), "Bidding失败，ecpm太低: %f, 最小ecpm: %f", ecpm, least)));
            if (skip) {
                loader.reportBiddingResult(1, least);
            }
            return;
        }
        EventReporter.reportEvent(context, "bidding_load", 0, placement.getPlacementId(), ecpm);
        // 加载已结束时缓存当前出价结果
        if (isLoadFinished()) {
            // A success that arrives after the round has a result is stored in BiddingCache under
            // the unit and placement ids, with the current level and the unit's last level (or the
            // current level when the unit has no levels); it is not counted in reportedPlacements.
            if (Logger.isLogEnable(2)) {
                Logger.v(AdEventLogger.getLogTag(), getLogTag() + "当前竞价结束，保留缓存");
            }
            final BiddingCacheEntry entry = new BiddingCacheEntry();
            entry.setUnitId(adUnit.getUnitId());
            entry.setLevel(adLevel.getLevel());
            entry.setLastLevel(adUnit.getLevelList().isEmpty() ? adLevel.getLevel() : adUnit.getLevelList().get(adUnit.getLevelList().size() - 1).getLevel());
            entry.setPlacement(placement);
            entry.setLoader(loader);
            BiddingCache.getInstance().put(adUnit.getUnitId(), placement.getPlacementId(), entry);
            return;
        }
        // 是否有更高的出价？
        if (reportedPlacements.size() == 0 || topLoader == null) {
            // 保存结果
            topPlacement = placement;
            topLoader = loader;
            // The first valid bid becomes the winner and is announced; biddingCallback must be set
            // before loading because it is called without a null check.
            biddingCallback.onPriceReady(ecpm);
        } else {
            // 判断是否大于当前的优质填充
            final float preEcpm = topLoader.getEcpm();
            // A strictly higher bid replaces the winner, and the old winner is told it lost at the
            // new price; an equal or lower bid loses at the winner's price. E.g. with a winner at
            // 300, a new bid of 450 makes the 300 loader get reportBiddingResult(1, 450), while a
            // new bid of 200 instead gets reportBiddingResult(1, 300).
            if (preEcpm < ecpm) {
                if (Logger.isLogEnable(2)) {
                    Logger.v(AdEventLogger.getLogTag(), getLogTag() + "上一个竞价失败，最新出价比上一个出价高, "
                            + "最新出价：" + ecpm + "上一个出价: " + preEcpm);
                }
                topLoader.reportBiddingResult(1, ecpm);
                topPlacement = placement;
                topLoader = loader;
                biddingCallback.onPriceReady(ecpm);
            } else {
                if (Logger.isLogEnable(2)) {
                    Logger.v(AdEventLogger.getLogTag(), getLogTag() + "竞价失败，出价比当前已出价低, "
                            + "当前最高：" + preEcpm);
                }
                loader.reportBiddingResult(1, preEcpm);
            }
        }
        reportedPlacements.add(placement);
        // With three placements, the third answer of any kind ends the round.
        if (allPlacementsReported()) {
            onAllBidsComplete();
        }
    }

    private void onBidFailed(final AdPlacement placement, final AdError error) {
        if (isPlacementReported(placement)) {
            Logger.e(AdEventLogger.getLogTag(), getLogTag() + "多次上报加载失败, 请检查代码逻辑");
            return;
        }
        EventReporter.reportEvent(context, "bidding_load", 1,
                placement.getPlacementId(), error.code, error.thirdSdkErrorCode);
        // 加载已结束时不再处理
        if (isLoadFinished()) {
            // Once the round has a result, a failure only reports the bidding_load event and is
            // not counted.
            return;
        }
        reportedPlacements.add(placement);
        if (allPlacementsReported()) {
            // The last failure's error becomes the load error only when no bid won.
            if (topLoader == null) {
                onAllBidsFailed(error);
            } else {
                onAllBidsComplete();
            }
        }
    }

    private void onAllBidsComplete() {
        if (Logger.isLogEnable(3)) {
            Logger.d(AdEventLogger.getLogTag(), getLogTag() + "所有竞价完成，已成功");
        }
        report(30, false);
        // Requires topLoader; its events are routed through this loader's listener before
        // onLoadSucceed runs.
        topLoader.setListenerCallback(createShowListener());
        onLoadSucceed(topLoader.getAdInfo());
        // The below-floor fallback is told it lost at the winning price, then dropped.
        if (fallbackBidder != null) {
            fallbackBidder.reportBiddingResult(1, topLoader.getEcpm());
            fallbackBidder = null;
        }
    }

    private void onAllBidsFailed(final AdError error) {
        if (Logger.isLogEnable(3)) {
            Logger.d(AdEventLogger.getLogTag(), getLogTag() + "所有竞价失败");
        }
        report(31, false);
        onLoadFailed(error);
    }

    private boolean hasTopBidder() {
        return topLoader != null;
    }

    @Override
    public boolean isReady() {
        // Depends on topLoader, so it needs a winner to exist.
        return topLoader.isReady();
    }

    private boolean allPlacementsReported() {
        return reportedPlacements.size() == adLevel.getPlacementList().size();
    }

    private boolean isPlacementReported(final AdPlacement placement) {
        return reportedPlacements.contains(placement);
    }

    @Override
    protected void doShowAd(final Context context, final AdRender render) {
        doShow(context, render);
    }

    @Override
    protected void setAdParams(final LocalAdParams params) {
        super.setAdParams(params);
        // The params are also passed to the winner, which requires topLoader to be set.
        topLoader.setAdParams(params);
    }

    @Override
    protected void onShowAd(final Context context, final AdRender render) {
        report(32, false);
        topLoader.showAd(context, render);
    }

    @Override
    protected boolean hasPendingCandidate() {
        // On timeout with a winner, the round ends successfully right away with the best bid so
        // far, and later answers take the cache path in onBidSuccess. Returning true keeps the
        // base class from calling onTimeout.
        if (hasTopBidder()) {
            onAllBidsComplete();
            return true;
        }
        return false;
    }

    @Override
    protected void onTimeout() {
        onAllBidsFailed(new AdError(-10009, "Bidding超时"));
    }

    @Override
    protected void onCostTime(final long costTime) {
        super.onCostTime(costTime);
        // Cost is reported in steps of 200 ms, e.g. 1,250 ms gives 6.
        EventReporter.reportEvent(context, "bidding_consume", costTime / 200L);
    }

    @Override
    public boolean isBidding() {
        return true;
    }

    @Override
    protected AdStrategy getStrategy() {
        return adLevel.getStrategy();
    }

    @Override
    public AdInfo getAdInfo() {
        return topLoader.getAdInfo();
    }

    @Override
    protected int getLoadTimeout() {
        // 首个代码位配置了大于2000的超时时间时使用该值
        if (adLevel.getPlacementList() != null && !adLevel.getPlacementList().isEmpty()) {
            // The l_to extra of the first placement is read as a string. A value over 2000, e.g.
            // "3000", is used directly, while "1500", a non-number or a missing value falls back
            // to the strategy timeout.
            final String pathLoadTimeout = (String) adLevel.getPlacementList().get(0).getExtras().get("l_to");
            if (pathLoadTimeout != null) {
                try {
                    int timeout = Integer.parseInt(pathLoadTimeout);
                    if (timeout > 2000) {
                        return timeout;
                    }
                } catch (Exception ignore) {
                }
            }
        }
        return super.getLoadTimeout();
    }

    @Override
    protected AdError getLoadError() {
        return null;
    }

    @Override
    protected AdEvent buildLoadEvent(final int event) {
        return AdEventFactory.createEvent(this.placementId, event, adParams.getAdScene(),
                adUnit.getUnitId(), adLevel.getLevel(), null, System.currentTimeMillis(), null);
    }

    @Override
    protected AdEvent buildErrorEvent(final int event, final AdError error) {
        return AdEventFactory.createEvent(this.placementId, event,
                adParams.getAdScene(), adUnit.getUnitId(),
                adLevel.getLevel(), null, System.currentTimeMillis(), error);
    }

    @Override
    protected String getLogTag() {
        return AdEventLogger.buildPrefix(this.placementId, adParams.getAdScene(),
                adUnit.getUnitId(), adLevel.getLevel(), null);
    }

    private AdCallback createShowListener() {
        // Each method here calls the AbsAdLoader helper that invokes the same AdCallback method on
        // this loader's listener. An event from the winning loader, such as onClosed, therefore
        // reaches the outer listener under the same name, after this loader updates its own show
        // or exposure state.
        return new AdCallback() {
            @Override
            public void onShown(final AdInfo info) {
                super.onShown(info);
                // Show results also report bidding_show, with status 0 for shown or 1 for failure,
                // using the winning placement and price.
                EventReporter.reportEvent(context, "bidding_show", 0, topPlacement.getPlacementId(), topLoader.getEcpm());
                report(34, false);
                onShowSucceed(info);
            }

            @Override
            public void onLoadFailed(final AdInfo info, final AdError error) {
                super.onLoadFailed(info, error);
                EventReporter.reportEvent(context, "bidding_show", 1, topPlacement.getPlacementId(), topLoader.getEcpm());
                reportError(35, error, false);
                BiddingAdLoader.this.onShowFailed(error);
            }

            @Override
            public void onClosed(final AdInfo info) {
                super.onClosed(info);
                BiddingAdLoader.this.onExposed();
            }

            @Override
            public void onRewarded(final AdInfo info) {
                super.onRewarded(info);
                BiddingAdLoader.this.onAdClickedCallback();
            }

            @Override
            public void onCompleted(final AdInfo info) {
                super.onCompleted(info);
                BiddingAdLoader.this.onAdRewardedCallback();
            }

            @Override
            public void onSkipped(final AdInfo info) {
                super.onSkipped(info);
                BiddingAdLoader.this.onAdCompletedCallback();
            }

            @Override
            public void onFailed(final int what, final String message) {
                super.onFailed(what, message);
                BiddingAdLoader.this.onErrorCallback(what, message);
            }

            @Override
            public void onStart() {
                super.onStart();
                BiddingAdLoader.this.onAdClosedCallback();
            }

            @Override
            public void onStop() {
                super.onStop();
                BiddingAdLoader.this.onAdSkippedCallback();
            }
        };
    }
}
