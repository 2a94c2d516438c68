/*
 * Fetch node for bid-type adns: startFetch() sends a bidding request for configs with bid type 2,
 * then starts a BiddingExecutor over all configs, which calls back startBiddingRound or onBidFail.
 * Each round builds a BiddingAdSelector with this node as both listener and chain, so the selector
 * orders its candidates through buildAdQueue and reports its outcome through the node's inherited
 * bid callbacks.
 */
package com.elravo.sdk.business.fetchad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.AdError;
import com.elravo.sdk.business.adn.Adn;
import com.elravo.sdk.business.adn.AdnPrice;
import com.elravo.sdk.business.bidding.BiddingCallback;
import com.elravo.sdk.business.bidding.BiddingExecutor;
import com.elravo.sdk.business.bidding.BiddingInfo;
import com.elravo.sdk.business.bidding.BiddingRequestLegacy;
import com.elravo.sdk.business.bidding.BiddingRequestNew;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.util.LogUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Queue;

public final class BiddingFetchAdNode extends FetchAdNode implements BiddingCallback, FetchAdChain {

    @Nullable
    @Override
    public final Queue<Adn> getAdQueue() {
        // Rebuilt from the executor's current adns on each call; null until startFetch() has
        // created the executor.
        List<Adn> adns = biddingExecutor != null ? biddingExecutor.getAdns() : null;
        return adns != null ? buildAdQueue(adns) : null;
    }

    /**
     * 广告源出价队列
     */
    private BiddingExecutor biddingExecutor;

    public BiddingFetchAdNode(int priority, @NonNull AdTask engine, @NonNull NodeFetchListener listener, @NonNull List<AdnInfo> adnList) {
        super(priority, engine, listener, adnList);
    }

    @Override
    public final void startFetch() {
        LogUtil.log("Noah-Core", "BiddingFetchAdNode", "fetch ad");
        List<AdnInfo> nodes = new ArrayList<>();
        for (AdnInfo adn : adnConfigs) {
            if (2 == adn.getBidType()) {
                nodes.add(adn);
            }
        }
        // A bidding request is sent only when at least one config has bid type 2; the executor
        // below is created either way.
        if (!nodes.isEmpty()) {
            BiddingInfo biddingInfo = new BiddingInfo(engine, nodes, type);
            (biddingInfo.adTask.getBiddingMode() == 0 ?
                    new BiddingRequestLegacy(biddingInfo.adTask, biddingInfo, biddingInfo.adnInfos, biddingInfo.nodeType, biddingInfo.options)
                    : new BiddingRequestNew(biddingInfo.adTask, biddingInfo, biddingInfo.adnInfos, biddingInfo.nodeType, biddingInfo.options)).execute();
            // The BiddingInfo is stored on the task after its request has been started.
            engine.biddingInfo = biddingInfo;
        }
        biddingExecutor = new BiddingExecutor(this.engine, this, adnConfigs);
        biddingExecutor.start();
    }

    @Override
    public final void startBiddingRound(List<Adn> adns) {
        new BiddingAdSelector(engine, adns, this, this).start();
    }

    @Override
    public final void onBidFail() {
        LogUtil.log("Noah-Core", "BiddingFetchAdNode", "on bidding fail");
        onBidFailed(engine, null, AdError.BIDDING_ERROR);
    }

    @Override
    public final Queue<Adn> buildAdQueue(List<Adn> adns) {
        Queue<Adn> fetchQueue = new ArrayDeque<>();
        List<Adn> adIsNotSavePrice = new ArrayList<>();
        for (Adn adn : adns) {
            // Only adns with price info and a bid price of at least 0 take part; the rest are
            // neither ranked nor queued.
            if (adn.getPriceInfo() != null && adn.getPriceInfo().bidPrice >= 0) {
                adIsNotSavePrice.add(adn);
            }
        }
        if (adIsNotSavePrice.isEmpty()) {
            return fetchQueue;
        }
        Collections.sort(adIsNotSavePrice, new Comparator<Adn>() {
            @Override
            public int compare(Adn lhs, Adn rhs) {
                return Double.compare(rhs.getPrice(), lhs.getPrice());
            }
        });

        // The top price is taken out so it stays first whatever the second sort does.
        Adn retainAdn = adIsNotSavePrice.remove(0);
        // Remaining adns: those whose AdnInfo has a cache come first, ordered by ascending adType
        // and then descending price; the rest follow by descending price.
        Collections.sort(adIsNotSavePrice, new Comparator<Adn>() {
            @Override
            public int compare(Adn lhs, Adn rhs) {
                if (lhs.getAdnInfo().hasCache()) {
                    if (rhs.getAdnInfo().hasCache()) {
                        if (lhs.getAdnInfo().adType < rhs.getAdnInfo().adType) {
                            return -1;
                        } else if (lhs.getAdnInfo().adType > rhs.getAdnInfo().adType) {
                            return 1;
                        } else {
                            return Double.compare(rhs.getPrice(), lhs.getPrice());
                        }
                    } else {
                        return -1;
                    }
                } else {
                    if (rhs.getAdnInfo().hasCache()) {
                        return 1;
                    } else {
                        return Double.compare(rhs.getPrice(), lhs.getPrice());
                    }
                }
            }
        });

        // add retain adn to the first of the list
        adIsNotSavePrice.add(0, retainAdn);
        // Queue length cap per slot, key adn_lnr_num with fallback 3. Example with cap 3: prices B
        // 9, D 7 cached, A 5, C 3 cached, same adType; the order becomes B, D, C, A with ranks 0
        // to 3, and only B, D and C are queued.
        int adnLnrNum = engine.engine.getConfig().getIntWithFallback(engine.slotKey, "adn_lnr_num", 3);

        // only the first adnLnrNum adns are queued
        for (int i = 0; i < adIsNotSavePrice.size(); i++) {
            Adn adn = adIsNotSavePrice.get(i);
            AdnPrice priceInfo = adn.getPriceInfo();
            if (priceInfo != null) {
                // Every kept adn gets its rank, including those past the cap.
                priceInfo.rank = i;
            }
            if (i < adnLnrNum) {
                fetchQueue.offer(adn);
            }
        }
        return fetchQueue;
    }

    @Override
    public final int getNodeType() {
        return 2;
    }

    @Override
    public final void onNodeFinished() {

    }
}
