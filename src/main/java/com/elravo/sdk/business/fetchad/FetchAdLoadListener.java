/*
 * Passes one ready ad source's load result straight to the executor, which ends the request. A
 * non-empty result counts as success and starts a fill stats task for the first adapter. An empty
 * result or any failure is reported as INTERNAL_ERROR.
 */
package com.elravo.sdk.business.fetchad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.AdError;
import com.elravo.sdk.business.adn.Adn;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.stats.business.AdFillStatsTask;
import com.elravo.sdk.util.TaskExecutor;

import java.util.List;

final class FetchAdLoadListener implements BidFetchListener {

    final FetchAdExecutor2 executor;

    FetchAdLoadListener(FetchAdExecutor2 executor) {
        this.executor = executor;
    }

    @Override
    public void onBidSucceeded(@NonNull AdTask task, @NonNull Adn adn, @Nullable List<AdnAdapter> list) {
        if (list != null && list.size() > 0) {
            executor.onLoadSuccess(list);

            AdnAdapter adnAdapter = list.get(0);
            TaskExecutor.execute(4, new AdFillStatsTask(adnAdapter, task));
        } else {
            executor.onLoadFail(AdError.INTERNAL_ERROR);
        }
    }

    @Override
    public void onBidFailed(@NonNull AdTask task, @Nullable Adn adn, @Nullable AdError error) {
        // The error from the source is not passed on. Every failure becomes INTERNAL_ERROR.
        executor.onLoadFail(AdError.INTERNAL_ERROR);
    }
}
