package com.elravo.sdk.business.bidding;

import com.elravo.sdk.business.adn.Adn;

import java.util.List;

/** The end of a BiddingRequester's price round. */
public interface BiddingListener {
    void onBiddingSucceeded(List<Adn> adns);

    void onBiddingFailed();
}
