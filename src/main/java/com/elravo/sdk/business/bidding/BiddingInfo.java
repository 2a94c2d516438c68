package com.elravo.sdk.business.bidding;

import com.elravo.sdk.business.adn.AdnPrice;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdTask;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The prices the bidding server gave for a node's adns (bid type 2). An adn that asks before the
 * answer has come waits for it; an adn the server gave no price fails its price phase.
 */
public class BiddingInfo extends BaseBiddingInfo {
    public final AdTask adTask;
    public final List<AdnInfo> adnInfos;
    public final int nodeType;
    public final JSONObject options = new JSONObject();

    /**
     * Set once, by onPrices; after that a request is answered at once.
     */
    private boolean done;
    private final Map<String, AdnPrice> prices = new HashMap<>();
    private final List<Object[]> waiting = new ArrayList<>();

    public BiddingInfo(AdTask adTask, List<AdnInfo> adnInfos, int nodeType) {
        this.adTask = adTask;
        this.adnInfos = adnInfos;
        this.nodeType = nodeType;
    }

    /**
     * Adn 3 with placement p1 gives "3_p1". BiddingRequestLegacy builds its keys with the same
     * method, so lookups match.
     */
    static String keyOf(int adnId, String placementId) {
        return adnId + "_" + placementId;
    }

    @Override
    public void request(AdnInfo adnInfo, RequestCallback callback) {
        synchronized (this) {
            if (!done) {
                // Queued under the lock, so an onPrices that runs between the check and the add
                // cannot miss this adn.
                waiting.add(new Object[]{adnInfo, callback});
                return;
            }
        }
        answer(adnInfo, callback);
    }

    private void answer(AdnInfo adnInfo, RequestCallback callback) {
        AdnPrice price;
        synchronized (this) {
            price = prices.get(keyOf(adnInfo.getAdnId(), adnInfo.getPlacementId()));
        }
        // The callback runs outside the lock.
        if (price != null) {
            callback.onPriceReceive(adnInfo, price);
        } else {
            callback.onPriceError();
        }
    }

    /** The server's answer (null when the request failed); answers every adn that waits. */
    void onPrices(Map<String, AdnPrice> result) {
        List<Object[]> pending;
        synchronized (this) {
            // A null result adds no prices, so every adn asking after it gets onPriceError.
            if (result != null) {
                prices.putAll(result);
            }
            done = true;
            // The waiters are copied and cleared under the lock and answered outside it, so a
            // callback can call request again without blocking.
            pending = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Object[] entry : pending) {
            answer((AdnInfo) entry[0], (RequestCallback) entry[1]);
        }
    }
}
