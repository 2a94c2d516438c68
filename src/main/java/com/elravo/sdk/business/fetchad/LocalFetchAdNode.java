/*
 * Fetch node that creates an Adn for every configured entry and loads each one, all reporting to
 * the node's own bid callbacks, with no bidding step.
 */
package com.elravo.sdk.business.fetchad;

import androidx.annotation.NonNull;

import com.elravo.api.AdError;
import com.elravo.sdk.business.adn.Adn;
import com.elravo.sdk.business.adn.AdnCreator;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.util.Logger2;

import java.util.List;

public final class LocalFetchAdNode extends FetchAdNode {

    public LocalFetchAdNode(@NonNull AdTask engine, @NonNull NodeFetchListener listener, @NonNull List<AdnInfo> adnList) {
        // The priority passed up is fixed at -1 rather than coming from config.
        super(-1, engine, listener, adnList);
    }

    @Override
    public final void startFetch() {
        boolean started = false;
        for (AdnInfo adnConfig : adnConfigs) {
            if (adnConfig == null) {
                continue;
            }
            Adn adn = AdnCreator.createAdn(adnConfig, engine);
            if (adn == null) {
                Logger2.d("ReadLocalNode", "create adn failed or adn isSingleInstanceAdnAndAdnInUse");
                // A failed creation skips this config; later configs in the list are still loaded.
                continue;
            } else {
                started = true;
                adn.loadAd(this);
            }
        }
        //没有可用的adn时直接失败
        if (!started) {
            onBidFailed(engine, null, AdError.INTERNAL_ERROR);
        }
    }

    @Override
    public final int getNodeType() {
        return -1;
    }
}
