package com.elravo.sdk.business.bidding;

import com.elravo.sdk.business.adn.Adn;
import com.elravo.sdk.business.adn.AdnCreator;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the adns of a bidding node and fetches each one's price. When every price phase has
 * ended, the round starts with all adns, or fails when no adn could be created or none got a
 * price.
 */
public class BiddingExecutor implements PriceCallBack {
    private final AdTask adTask;
    private final BiddingCallback callback;
    private final List<AdnInfo> adnInfos;
    private final List<Adn> adns = new ArrayList<>();
    private int pending;

    public BiddingExecutor(AdTask adTask, BiddingCallback callback, List<AdnInfo> adnInfos) {
        this.adTask = adTask;
        this.callback = callback;
        this.adnInfos = adnInfos;
    }

    public void start() {
        synchronized (this) {
            for (AdnInfo info : adnInfos) {
                Adn adn = AdnCreator.createAdn(info, adTask);
                if (adn != null) {
                    adns.add(adn);
                }
            }
            // Counted under the lock before any fetch starts, so a price that comes back at once
            // cannot bring the count to zero too early.
            pending = adns.size();
        }
        // When no adn could be created, the round fails without fetching anything.
        if (adns.isEmpty()) {
            callback.onBidFail();
            return;
        }
        for (Adn adn : new ArrayList<>(adns)) {
            adn.fetchPrice(this);
        }
    }

    @Override
    public void onPriceResult(Adn adn) {
        synchronized (this) {
            // Only the call that brings the count to zero goes on. Each adn must report exactly
            // once, or the round ends early or never.
            if (--pending != 0) {
                return;
            }
        }
        for (Adn priced : adns) {
            // One priced adn is enough; the unpriced ones are passed on as well.
            if (priced.getPriceInfo() != null) {
                callback.startBiddingRound(new ArrayList<>(adns));
                return;
            }
        }
        callback.onBidFail();
    }

    public List<Adn> getAdns() {
        return adns;
    }
}
