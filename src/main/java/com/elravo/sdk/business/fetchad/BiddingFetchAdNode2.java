/*
 * A bidding fetch layer. It requests prices through a BiddingRequester, then passes the priced
 * adns to a BiddingAdSelector, acting both as the bidding listener and as the chain that builds
 * the ad queue. startFetch arms a per-layer timer (default 4000 ms) before the request. A bidding
 * failure or the timer ends the node through failFetch, which marks the pool finished and reports
 * through the inherited onBidFailed. On bidding success the pool is replaced by only the adns with
 * a non-negative price. buildAdQueue orders those by price, highest first, and records each one's
 * position as its rank.
 */
package com.elravo.sdk.business.fetchad;

import androidx.annotation.NonNull;

import com.elravo.api.AdError;
import com.elravo.sdk.business.adn.Adn;
import com.elravo.sdk.business.adn.AdnPrice;
import com.elravo.sdk.business.bidding.BiddingListener;
import com.elravo.sdk.business.bidding.BiddingRequester;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.stats.business.AdStatsReporter;
import com.elravo.sdk.util.LogUtil;
import com.elravo.sdk.util.TaskExecutor;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Queue;

public final class BiddingFetchAdNode2 extends FetchAdNode implements BiddingListener, FetchAdChain {

    private static String TAG = "HCBiddingFetchAdNode";

    public BiddingFetchAdNode2(@NodeType int type, @NonNull AdTask engine, @NonNull NodeFetchListener listener, @NonNull List<AdnInfo> adnInfos) {
        super(type, engine, listener, adnInfos);
        // Starts as an empty pool, so getAdPool is non-null before bidding returns.
        adPool = new AdPool(new ArrayList<Adn>());
    }

    private void startTimer() {
        long time = engine.engine.getConfig().getLongWithFallback(engine.slotKey, "fetch_ads_timeout_layer", 4000L);
        TaskExecutor.postDelayed(1, timeoutTask, time);
    }

    private void stopTimer() {
        TaskExecutor.removeTask(timeoutTask);
    }

    @Override
    public final void startFetch() {
        LogUtil.info("Noah-Core", TAG, "fetch ad");
        AdStatsReporter.reportNodeFetch(engine, "start", this);

        // Posted before the request, so a requester that never calls back still ends the node
        // through timeoutTask.
        long time = engine.engine.getConfig().getLongWithFallback(engine.slotKey, "fetch_ads_timeout_layer", 4000L);
        TaskExecutor.postDelayed(1, timeoutTask, time);
        new BiddingRequester(engine, this, this.adnConfigs).request();
    }

    @Override
    public final void onBiddingSucceeded(List<Adn> adns) {
        // The pool holds only the priced adns, while the selector receives the full list and this
        // node as both listener and chain.
        adPool = new AdPool(filterPriced(adns));
        new BiddingAdSelector(engine, adns, this, this).start();
    }

    @Override
    public final void onBiddingFailed() {
        LogUtil.info("Noah-Core", TAG, "on bidding fail");
        // Cancels the timer so timeoutTask does not call failFetch a second time.
        TaskExecutor.removeTask(timeoutTask);
        failFetch(AdError.BIDDING_ERROR);
    }

    private static List<Adn> filterPriced(List<Adn> adns) {
        //过滤掉没拿到价格的adn
        List<Adn> result = new ArrayList<Adn>();
        for (Adn adn : adns) {
            // Drops adns with no price info or a negative price; a price of exactly 0.0 is kept.
            if (adn.getPriceInfo() != null && adn.getPriceInfo().price >= 0.0) {
                result.add(adn);
            }
        }
        return result;
    }

    @Override
    public final Queue<Adn> buildAdQueue(List<Adn> adns) {
        Queue<Adn> queue = new ArrayDeque<Adn>();
        List<Adn> adns2 = filterPriced(adns);
        if (adns2.isEmpty()) {
            return queue;
        }
        //按价格从大到小排序
        Collections.sort(adns2, new Comparator<Adn>() {
            @Override
            public int compare(Adn o1, Adn o2) {
                // Descending by price: prices 2.0, 5.0 and 3.5 become 5.0, 3.5, 2.0 and get ranks
                // 0, 1 and 2.
                return Double.compare(o2.getPrice(), o1.getPrice());
            }
        });
        for (int i = 0; i < adns2.size(); i++) {
            Adn adn = adns2.get(i);
            AdnPrice price = adn.getPriceInfo();
            //记录该adn在排序后的名次
            if (price != null) {
                price.rank = i;
            }
            queue.offer(adn);
        }

        return queue;
    }

    private Runnable timeoutTask = new Runnable() {
        @Override
        public final void run() {
            failFetch(AdError.TIMEOUT);
        }
    };

    @Override
    public final void onNodeFinished() {
        // Stops the timer and marks the pool finished without notifying the listener.
        TaskExecutor.removeTask(timeoutTask);
        adPool.reset();
    }

    private void failFetch(AdError adError) {
        adPool.reset();
        // Passing a null adn makes onBidFailed log its "adn null" variant.
        onBidFailed(engine, null, adError);
    }

    @Override
    public final int getNodeType() {
        return NodeType.BIDDING;
    }
}
