/*
 * Per-node callbacks the executor receives: a node loaded with its adapters or failed with an
 * error, passing the node so the executor knows which.
 */
package com.elravo.sdk.business.fetchad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.AdError;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdTask;

import java.util.List;

public interface NodeFetchListener {

    void onNodeLoaded(@NonNull AdTask engine, @NonNull FetchAdNode node, @Nullable List<AdnAdapter> data);

    void onNodeFailed(@NonNull AdTask engine, @NonNull FetchAdNode node, @Nullable AdError error);

}
