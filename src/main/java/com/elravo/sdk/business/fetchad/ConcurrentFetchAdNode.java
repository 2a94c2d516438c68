/*
 * A concurrent fetch layer: it starts every configured adn at once and finishes when all have
 * answered or the per-layer timer fires. For each config it first tries to reuse an adapter popped
 * from AdCache, taking the adn from that adapter's product; otherwise it creates a new adn.
 * Configs that yield no adn are skipped, and if none remain the node fails with INTERNAL_ERROR
 * before any timer is armed. ConcurrentLoadCallback counts successes and failures against the
 * number of adns. Adns that already hold an adapter count as successes right away, and the others
 * call loadAd. When the counts reach that number it cancels the timer, marks the pool finished,
 * and reports success, or NO_FILL if nothing succeeded.
 */
package com.elravo.sdk.business.fetchad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.AdError;
import com.elravo.sdk.business.adn.Adn;
import com.elravo.sdk.business.adn.AdnCreator;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.stats.business.AdStatsReporter;
import com.elravo.sdk.util.LogUtil;
import com.elravo.sdk.util.TaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class ConcurrentFetchAdNode extends FetchAdNode {
    private static final String TAG = "HCConcurrentFetchAdNode";

    public ConcurrentFetchAdNode(@NodeType int type, @NonNull AdTask engine, @NonNull NodeFetchListener listener, @NonNull List<AdnInfo> adnInfos) {
        super(type, engine, listener, adnInfos);
    }

    private void startTimer() {
        long time = engine.engine.getConfig().getLongWithFallback(engine.slotKey, "fetch_ads_timeout_layer", 4000L);
        TaskExecutor.postDelayed(1, timeoutTask, time);
    }

    private void stopTimer() {
        TaskExecutor.removeTask(timeoutTask);
    }

    private void failFetch(@NonNull AdError adError) {
        adPool.reset();
        onBidFailed(engine, null, adError);
    }

    @Override
    public final void startFetch() {
        LogUtil.info("Noah-Core", TAG, "fetch ad", "adn size:" + this.adnConfigs.size());
        AdStatsReporter.reportNodeFetch(engine, "start", this);

        List<Adn> adns = new ArrayList<Adn>();
        Adn adn;
        for (AdnInfo adnInfo : adnConfigs) {
            // pop removes the adapter from the cache, so one cached adapter is reused by at most
            // one node.
            AdnAdapter adapter = AdCache.SingletonHolder.INSTANCE.pop(adnInfo.adnAppKey, adnInfo.getPlacementId(), adnInfo.getAdnId());
            //直接复用缓存里的adn
            if (adapter != null) {
                AdStatsReporter.reportNodeTgc(engine, adapter);
                // The adn taken from a reused adapter can still be null; the null check below
                // handles it the same way as a failed create.
                adn = adapter.getAdProduct().getPlatformAd();
            } else {
                adn = AdnCreator.createAdn(adnInfo, engine);
            }

            if (adn == null) {
                LogUtil.info("Noah-Core", TAG, "create adn failed or adn isSingleInstanceAdnAndAdnInUse");
                continue;
            }

            adns.add(adn);
        }

        //没有可用的adn时直接失败
        if (adns.isEmpty()) {
            LogUtil.error("Noah-Core", TAG, "create adn failed or adn isSingleInstanceAdnAndAdnInUse");
            onBidFailed(engine, null, AdError.INTERNAL_ERROR);
            return;
        }

        // The timer is armed only once there is at least one adn to load.
        long time = engine.engine.getConfig().getLongWithFallback(engine.slotKey, "fetch_ads_timeout_layer", 4000L);
        TaskExecutor.postDelayed(1, timeoutTask, time);

        adPool = new AdPool(adns);
        ConcurrentLoadCallback callback = new ConcurrentLoadCallback(adns.size());
        for (Adn adn2 : adns) {
            LogUtil.info("Noah-Core", TAG, "load ad", "adn name:" + adn2.getAdnInfo().getAdnName(), "ad type:" + adn2.getAdnInfo().getAdTypeName());
            AdnAdapter ad = adn2.getAdAdapter();
            if (ad != null) {
                LogUtil.info("Noah-Core", TAG, "load ad success from huichuan service cache", "adn name:" + adn2.getAdnInfo().getAdnName());
                List<AdnAdapter> ads = new ArrayList<>();
                ads.add(ad);
                // Reported synchronously through the same callback, so it counts toward completion
                // like an asynchronous load.
                callback.onBidSucceeded(engine, adn2, ads);
                continue;
            }
            adn2.loadAd(callback);
        }
    }

    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            failFetch(AdError.TIMEOUT);
        }
    };

    /**
     * Static helper so the inner callback can cancel the outer node's timer.
     */
    private static void cancelTimer(ConcurrentFetchAdNode node) {
        TaskExecutor.removeTask(node.timeoutTask);
    }

    @Override
    public final int getNodeType() {
        return NodeType.CONCURRENT;
    }

    final class ConcurrentLoadCallback implements BidFetchListener {
        /**
         * Overwritten by each success, so once all adns have answered it holds whichever adn
         * succeeded last.
         */
        private Adn winningAd;
        private AtomicInteger successCount = new AtomicInteger();
        private AtomicInteger failCount = new AtomicInteger();
        /**
         * For example, with 3 adns, 2 successes and 1 failure, the third callback completes the
         * count and success is reported.
         */
        private int expectedCount;

        public ConcurrentLoadCallback(int count) {
            this.expectedCount = count;
        }

        @Override
        public final void onBidSucceeded(@NonNull AdTask engine, @NonNull Adn adn, @Nullable List<AdnAdapter> ads) {
            LogUtil.info("Noah-Core", TAG, "load ad success", "adn name:" + adn.getAdnInfo().getAdnName());
            winningAd = adn;
            winningAd.fetchPrice(null);
            successCount.incrementAndGet();
            tryFinish();
        }

        @Override
        public final void onBidFailed(@NonNull AdTask engine, @Nullable Adn adn, @Nullable AdError error) {
            failCount.incrementAndGet();
            tryFinish();
        }

        private boolean isComplete() {
            return expectedCount == successCount.get() + failCount.get();
        }

        private void tryFinish() {
            if (isComplete()) {
                cancelTimer(ConcurrentFetchAdNode.this);
                // If the timeout already ran failFetch, the listener is null by now, so the result
                // reported here is only logged.
                adPool.reset();
                if (successCount.get() > 0) {
                    // Reports with a null adapter list; only the adn is passed along.
                    ConcurrentFetchAdNode.this.onBidSucceeded(engine, winningAd, null);
                } else {
                    failFetch(AdError.NO_FILL);
                }
            }
        }
    }
}
