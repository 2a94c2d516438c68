/*
 * Callback for the outcome of one bidding round: success carries the winning Adn and its adapters,
 * failure an optional Adn and error, both tied to the AdTask.
 */
package com.elravo.sdk.business.fetchad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.AdError;
import com.elravo.sdk.business.adn.Adn;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdTask;

import java.util.List;

public interface BidFetchListener {

    void onBidSucceeded(@NonNull AdTask engine, @NonNull Adn bidNode, @Nullable List<AdnAdapter> data);

    void onBidFailed(@NonNull AdTask engine, @Nullable Adn bidNode, @Nullable AdError error);

}
