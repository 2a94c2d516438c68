package com.elravo.sdk.business.bidding;

import com.elravo.sdk.business.adn.Adn;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdTask;

import java.util.List;

/**
 * The price round of a BiddingFetchAdNode2: a BiddingExecutor that reports to a BiddingListener.
 */
public class BiddingRequester implements BiddingCallback {
    private final BiddingListener listener;
    private final BiddingExecutor executor;

    public BiddingRequester(AdTask adTask, BiddingListener listener, List<AdnInfo> adnInfos) {
        this.listener = listener;
        // The executor reports to this requester, which forwards to the listener.
        this.executor = new BiddingExecutor(adTask, this, adnInfos);
    }

    public void request() {
        executor.start();
    }

    @Override
    public void startBiddingRound(List<Adn> adns) {
        // The list includes the adns that got no price.
        listener.onBiddingSucceeded(adns);
    }

    @Override
    public void onBidFail() {
        listener.onBiddingFailed();
    }
}
