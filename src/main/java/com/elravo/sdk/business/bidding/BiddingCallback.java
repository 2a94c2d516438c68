package com.elravo.sdk.business.bidding;

import com.elravo.sdk.business.adn.Adn;

import java.util.List;

/** The end of a BiddingExecutor's price round. */
public interface BiddingCallback {
    /**
     * Gets every created adn, priced or not, once at least one has a price.
     */
    void startBiddingRound(List<Adn> adns);

    void onBidFail();
}
