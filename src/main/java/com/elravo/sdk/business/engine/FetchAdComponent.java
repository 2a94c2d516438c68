/*
 * Chooses a fetch strategy per slot from server config and starts it, then sits between that
 * strategy and its own listener, which AdEngine passes as itself. Success is logged and forwarded
 * unchanged; failure gets a non-null error before being logged and forwarded.
 */
package com.elravo.sdk.business.engine;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.AdError;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.fetchad.FetchAdExecutor;
import com.elravo.sdk.business.fetchad.FetchAdExecutor2;
import com.elravo.sdk.business.fetchad.FetchAdListener;
import com.elravo.sdk.business.fetchad.ParallelFetchAdn;
import com.elravo.sdk.business.fetchad.SerialFetchAdn;
import com.elravo.sdk.util.LogUtil;

import java.util.List;

public final class FetchAdComponent implements FetchAdListener {

    @NonNull
    private FetchAdListener listener;

    public FetchAdComponent(@NonNull FetchAdListener listener) {
        this.listener = listener;
    }

    public final void fetchAd(@NonNull AdTask task) {
        LogUtil.log("Noah-Core", "FetchAdComponent", "fetch ad",
                "taskId:" + task.taskId, "slotKey:" + task.slotKey,
                "adtype:" + task.adType, "loadtype:" + task.loadType);
        // fet_type falls back to 2. Values 1, 3 and 4 pick FetchAdExecutor, SerialFetchAdn and
        // ParallelFetchAdn; 2 and any other value fall to the default, FetchAdExecutor2. Each
        // strategy is given this component as its listener.
        int fetType = task.engine.getConfig().getIntWithFallback(task.slotKey, "fet_type", 2);

        switch (fetType) {
            case 1:
                new FetchAdExecutor(task, this).fetch();
                break;
            case 3:
                new SerialFetchAdn(task, this).fetch();
                break;
            case 4:
                new ParallelFetchAdn(task, this).fetch();
                break;
            default:
                new FetchAdExecutor2(task, this).fetch();
                break;
        }
    }

    @Override
    public final void onFetchSucceeded(@NonNull AdTask task, @Nullable List<AdnAdapter> successAdapters) {
        LogUtil.log("Noah-Core", "FetchAdComponent", "fetch ad result:success");
        listener.onFetchSucceeded(task, successAdapters);
    }

    @Override
    public final void onFetchFailed(@NonNull AdTask task, @Nullable AdError error) {
        // Replaced first because the log line reads its message and codes; AdEngine therefore
        // receives INTERNAL_ERROR rather than null.
        if (error == null) {
            error = AdError.INTERNAL_ERROR;
        }
        LogUtil.log("Noah-Core", "FetchAdComponent", "fetch ad result:fail.",
                " error message: " + error.getErrorMessage(),
                " error code: " + error.getErrorCode(),
                " error subcode: " + error.getErrorSubCode());
        listener.onFetchFailed(task, error);
    }
}
