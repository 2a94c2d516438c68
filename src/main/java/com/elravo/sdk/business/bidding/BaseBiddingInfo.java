package com.elravo.sdk.business.bidding;

import com.elravo.sdk.business.adn.AdnPrice;
import com.elravo.sdk.business.config.server.AdnInfo;

/**
 * The server-side prices of one bidding request, handed to each adn that asks for its own.
 */
public abstract class BaseBiddingInfo {

    /**
     * The request ends in one call to the callback: either a price or an error.
     */
    public abstract void request(AdnInfo adnInfo, RequestCallback callback);

    public interface RequestCallback {
        void onPriceReceive(AdnInfo adnInfo, AdnPrice adnPrice);

        void onPriceError();
    }
}
