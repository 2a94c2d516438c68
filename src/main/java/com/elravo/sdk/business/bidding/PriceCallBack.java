package com.elravo.sdk.business.bidding;

import com.elravo.sdk.business.adn.Adn;

/** An adn's price phase has ended (with or without a price). */
public interface PriceCallBack {
    /**
     * Must be called exactly once per adn; BiddingExecutor counts these calls.
     */
    void onPriceResult(Adn adn);
}
