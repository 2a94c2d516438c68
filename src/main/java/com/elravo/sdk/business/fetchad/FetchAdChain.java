package com.elravo.sdk.business.fetchad;

import com.elravo.sdk.business.adn.Adn;

import java.util.List;
import java.util.Queue;

/** A bidding node as its selector sees it: the order to load the bidders in, and its end. */
public interface FetchAdChain {
    /**
     * The order of the returned queue is the order the bidders are loaded in.
     */
    Queue<Adn> buildAdQueue(List<Adn> adns);

    void onNodeFinished();
}
