package com.elravo.sdk.business.bidding;

import com.elravo.sdk.business.adn.AdnPrice;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.common.net.request.NetRequest;
import com.elravo.sdk.common.net.request.NetResponse;
import com.elravo.sdk.common.net.request.NetResult;
import com.elravo.sdk.common.net.request.RequestBody2;
import com.elravo.sdk.common.net.request.RequestCallback;
import com.elravo.sdk.common.net.request.RequestInfo;
import com.elravo.sdk.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the price server (fetch_price_url) for the prices of a node's adns. The answer is
 * {code:0, data:{prices:[{adn_id, placement_id, price, currency}]}}.
 */
public class BiddingRequestLegacy implements RequestCallback {
    protected final AdTask adTask;
    protected final BiddingInfo biddingInfo;
    protected final List<AdnInfo> adnInfos;
    protected final int nodeType;
    protected final JSONObject options;

    public BiddingRequestLegacy(AdTask adTask, BiddingInfo biddingInfo, List<AdnInfo> adnInfos, int nodeType, JSONObject options) {
        this.adTask = adTask;
        this.biddingInfo = biddingInfo;
        this.adnInfos = adnInfos;
        this.nodeType = nodeType;
        this.options = options;
    }

    protected String getUrl() {
        // BiddingRequestNew sends the same request to another url.
        return adTask.engine.getConfig().getFetchPriceUrl();
    }

    public void execute() {
        JSONObject params = new JSONObject();
        // When a put fails, the request is still sent with the fields set so far.
        try {
            params.put("slot_key", adTask.slotKey);
            params.put("app_key", adTask.engine.getSdkConfig().getAppKey());
            params.put("node_type", nodeType);
            params.put("bidding_mode", adTask.getBiddingMode());
            params.put("options", options);
            JSONArray adns = new JSONArray();
            for (AdnInfo info : adnInfos) {
                adns.put(new JSONObject().put("adn_id", info.getAdnId()).put("placement_id", info.getPlacementId()));
            }
            params.put("adns", adns);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.log("Noah-Core", "Bidding", "request price", "url:" + getUrl());
        NetRequest request = new NetRequest();
        request.request = RequestBody2.create(adTask.engine, params, getUrl(), null);
        request.enqueue(this);
    }

    @Override
    public void onRequestFailed(NetResponse request, RequestInfo error) {
        // A failed request counts as an answer with no prices, so the waiting adns are released
        // with errors.
        biddingInfo.onPrices(null);
    }

    @Override
    public void onResponse(NetResult result) {
        Map<String, AdnPrice> prices = null;
        try {
            // The body is parsed before the status is checked; a body that is not JSON ends in the
            // catch and gives null.
            JSONObject json = new JSONObject(result.body.string());
            if (result.isSuccessful() && json.optInt("code", -1) == 0) {
                prices = new HashMap<>();
                // A missing data object throws and gives null; a missing prices array gives an
                // empty map, so every adn gets an error.
                JSONArray array = json.getJSONObject("data").optJSONArray("prices");
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    // Keyed by BiddingInfo.keyOf, the same key the adns are looked up by. A
                    // missing price becomes -1.
                    prices.put(BiddingInfo.keyOf(item.optInt("adn_id"), item.optString("placement_id")),
                            new AdnPrice(item.optDouble("price", -1), item.optString("currency"), "server"));
                }
            }
        } catch (Exception e) {
            prices = null;
        }
        // Called once for every response, so the adns waiting on the BiddingInfo are always
        // answered.
        biddingInfo.onPrices(prices);
    }
}
