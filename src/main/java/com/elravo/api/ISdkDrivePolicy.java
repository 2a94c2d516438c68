package com.elravo.api;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Supplied by the host to drive a slot's fetch itself: its config, timeouts and floor prices, and the
 * results of each network.
 */
public interface ISdkDrivePolicy {
    JSONObject getProviderConfig();

    boolean distributeAdnTimeout();

    int getTaskMaxTime();

    /**
     * Timeouts, floor prices and ecpm levels are looked up per network id and placement id.
     */
    int getAdnTimeout(int adnId, String placementId);

    int getAdnFloorPrice(int adnId, String placementId);

    HashMap<String, Integer> getEcpmLevelMap(int adnId, String placementId);

    /**
     * Reports each network's fetch outcome, including its rank.
     */
    void onFetchAdn(int status, int adnId, String placementId, int errCode, String errMsg, boolean ignored, boolean ready, int rank);

    void onBidResult(int result, int adnId, String placementId, boolean win, int price, boolean belowFloor);
}
