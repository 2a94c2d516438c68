package com.elravo.sdk.business.bidding;

import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdTask;

import org.json.JSONObject;

import java.util.List;

/**
 * The same price request, sent to the bidding server (bidding_server_url) of bidding mode 1.
 */
public class BiddingRequestNew extends BiddingRequestLegacy {

    public BiddingRequestNew(AdTask adTask, BiddingInfo biddingInfo, List<AdnInfo> adnInfos, int nodeType, JSONObject options) {
        super(adTask, biddingInfo, adnInfos, nodeType, options);
    }

    @Override
    protected String getUrl() {
        // Only the url differs; the body and the parsing of the answer are the legacy ones.
        return adTask.engine.getConfig().getBiddingServerUrl();
    }
}
