/*
 * Runs one bidding round as a sequential waterfall: the chain orders the candidates, start() tries
 * the head, and each failure loads the next bidder until one succeeds, the queue empties or the
 * shared timeout fires. A bidder that already holds an adapter succeeds at once without loading.
 * finishWithAdns and finishWithError tell the chain, forward to the listener, then release() nulls
 * both, so a late or repeated finish reaches neither.
 */
package com.elravo.sdk.business.fetchad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.AdError;
import com.elravo.sdk.business.adn.Adn;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.stats.session.SessionStatsUtil;
import com.elravo.sdk.stats.business.WaStatsReporter;
import com.elravo.sdk.util.LogUtil;
import com.elravo.sdk.util.TaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * 启动一次出价的选择机制
 */
public final class BiddingAdSelector implements BidFetchListener {

    AdTask engine;
    /**
     * Kept whole for the auction logs: -1 on timeout, 1 on success, 0 when every queued bidder
     * failed.
     */
    @NonNull
    List<Adn> biddingAdns;
    @Nullable
    private BidFetchListener listener;
    @Nullable
    private FetchAdChain chain;
    /**
     * Bidders not yet tried; its head at start() is reported as the winner.
     */
    private Queue<Adn> pendingAdns;
    /**
     * Set by timeoutTask; once true, both bid callbacks do nothing, so the timeout error stays the
     * round's outcome.
     */
    volatile boolean timedOut;

    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            timedOut = true;
            // 超时按失败(-1)上报
            SessionStatsUtil.logAuction(engine, -1, biddingAdns);
            finishWithError(engine, null, AdError.BIDDING_NODE_TIMEOUT);
        }
    };

    public BiddingAdSelector(@NonNull AdTask engine, @NonNull List<Adn> biddingAdns, @NonNull BidFetchListener listener, FetchAdChain chain) {
        this.engine = engine;
        this.biddingAdns = biddingAdns;
        this.listener = listener;
        this.chain = chain;
        // The chain decides order and length, so the queue can be shorter than biddingAdns or
        // empty.
        pendingAdns = chain.buildAdQueue(this.biddingAdns);
    }

    public final void start() {
        Adn bidNode = pendingAdns.peek();
        if (bidNode != null) {
            WaStatsReporter.reportBidResult(engine, 1, bidNode);
            LogUtil.log("Noah-Core", "BiddingFetchAdNode", "on bidding success", "win adn name:" + bidNode.getAdnInfo().getAdnName(), "ad type:" + bidNode.getAdnInfo().getAdTypeName());
        }
        // An empty queue skips the timeout and fails with NO_FILL at once.
        if (loadNextBidder()) {
            startTimeout();
        } else {
            finishWithError(engine, null, AdError.NO_FILL);
        }
    }

    private boolean loadNextBidder() {
        Adn bidder = pendingAdns.poll();
        if (bidder != null) {
            AdnAdapter adnAdapter = bidder.getAdAdapter();
            if (adnAdapter != null) {
                List<AdnAdapter> list = new ArrayList<>();
                list.add(adnAdapter);
                // Called directly, so this success is delivered before start() returns.
                onBidSucceeded(engine, bidder, list);
            } else {
                // Bidders told true here are the ones actually loaded; those still queued at the
                // end get false in release().
                bidder.notifyBid(true);
                bidder.loadAd(this);
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onBidSucceeded(@NonNull AdTask engine, @NonNull Adn bidNode, @Nullable List<AdnAdapter> adnAdapterList) {
        if (!isTimedOut()) {
            SessionStatsUtil.logAuction(this.engine, 1, biddingAdns);
            finishWithAdns(engine, bidNode, adnAdapterList);
        }
    }

    @Override
    public final void onBidFailed(@NonNull AdTask engine, @Nullable Adn bidNode, @Nullable AdError error) {
        if (!isTimedOut()) {
            // The round fails only when no bidder is left; otherwise the next one loads under the
            // same timeout.
            if (!loadNextBidder()) {
                SessionStatsUtil.logAuction(this.engine, 0, biddingAdns);
                finishWithError(engine, bidNode, error);
            }
        }
    }

    private void startTimeout() {
        // Milliseconds for the whole round, read per slot under adn_lnr_tmt with 30000 as
        // fallback.
        long timeout = engine.engine.getConfig().getLongWithFallback(engine.slotKey, "adn_lnr_tmt", 30000L);
        TaskExecutor.postDelayed(1, timeoutTask, timeout);
        LogUtil.log("Noah-Core", "bidding node post timeout runnable", "timeout:" + timeout);
    }

    private void cancelTimeout() {
        TaskExecutor.removeCallbacks(timeoutTask);
    }

    private boolean isTimedOut() {
        return timedOut;
    }

    private void finishWithAdns(@NonNull AdTask engine, @NonNull Adn bidNode, @Nullable List<AdnAdapter> adnAdapterList) {
        FetchAdChain chain = this.chain;
        if (chain != null) {
            chain.onNodeFinished();
        }
        BidFetchListener listener = this.listener;
        if (listener != null) {
            listener.onBidSucceeded(engine, bidNode, adnAdapterList);
        }
        release();
    }

    final void finishWithError(@NonNull AdTask engine, @Nullable Adn bidNode, @Nullable AdError error) {
        FetchAdChain chain = this.chain;
        if (chain != null) {
            chain.onNodeFinished();
        }
        BidFetchListener listener = this.listener;
        if (listener != null) {
            listener.onBidFailed(engine, bidNode, error);
        }
        release();
    }

    private void release() {
        // Each bidder still queued is told it lost.
        while (!pendingAdns.isEmpty()) {
            Adn adn = pendingAdns.poll();
            adn.notifyBid(false);
        }
        listener = null;
        chain = null;
        TaskExecutor.removeCallbacks(timeoutTask);
    }
}
