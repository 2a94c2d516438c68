/*
 * Final outcome of a whole fetch for one AdTask: the loaded adapters on success, or an error when
 * nothing could be loaded.
 */
package com.elravo.sdk.business.fetchad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.AdError;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdTask;

import java.util.List;

public interface FetchAdListener {

    void onFetchSucceeded(@NonNull AdTask engine, @Nullable List<AdnAdapter> data);

    void onFetchFailed(@NonNull AdTask engine, @Nullable AdError error);
}
