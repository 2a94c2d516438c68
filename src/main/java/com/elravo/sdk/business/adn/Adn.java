/*
 * Contract for one ad network taking part in a bid: methods to fetch and read its price, load its
 * ad through a listener, be told whether it won, and report its load status, readiness, adapter
 * and timing marks.
 */
package com.elravo.sdk.business.adn;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.bidding.PriceCallBack;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.fetchad.BidFetchListener;
import com.elravo.sdk.constant.AdConstants;
import com.elravo.sdk.stats.LinkInfo;

public interface Adn {
    void loadAd(BidFetchListener adCallBack);
    double getPrice();
    void fetchPrice(PriceCallBack callBack);
    void notifyBid(boolean isWinner);
    @NonNull
    AdnInfo getAdnInfo();
    @Nullable
    AdnPrice getPriceInfo();
    @AdConstants.LoadState
    int getStatus();
    boolean isReadyForShow();
    AdnAdapter getAdAdapter();
    boolean canFillAdAtOnce();

    LinkInfo getLinkInfo();
}
