/*
 * Starts slot config fetches through FetchCfgBySlotManager and passes its callback, AdEngine in
 * practice, along so results arrive through onConfigReady or onConfigError.
 */
package com.elravo.sdk.business.engine;

import androidx.annotation.NonNull;

import com.elravo.sdk.business.config.server.FetchCfgBySlotManager;

public final class FetchConfigComponent {

    @NonNull
    FetchConfigCallback callback;
    private static final String TAG = "FetchConfigComponent";

    public FetchConfigComponent(@NonNull FetchConfigCallback callback) {
        this.callback = callback;
    }

    private void fetchConfigDirect(AdTask task) {
        new FetchCfgBySlotManager(task, callback).fetchSlotConfig(task, false);
    }

    /**
     * Uses the synchronous config fetch, while fetchConfigDirect and AdEngine.loadAd call
     * fetchSlotConfig with false.
     */
    public final void fetchConfig(AdTask task) {
        new FetchCfgBySlotManager(task, callback).fetchSlotConfigSync(task);
    }

    public interface FetchConfigCallback {
        void onConfigReady(AdTask task);

        void onConfigError(AdTask task);
    }
}
