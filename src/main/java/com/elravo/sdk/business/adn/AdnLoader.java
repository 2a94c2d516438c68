/*
 * Base for ad network loaders that subclasses complete by fetching a price from a server or from
 * the network's SDK; the config-only path wraps a bare base product in a BridgeAdapter and reports
 * it through onAdReceive.
 */
package com.elravo.sdk.business.adn;

import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.adapter.BridgeAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdTask;

public abstract class AdnLoader extends BaseAdn {

    protected AdnLoader(AdnInfo adnInfo, AdTask engine) {
        super(adnInfo, engine);
    }

    public abstract void fetchPriceFromServer();

    public abstract void fetchPriceFromSdk();

    private void fetchPriceFromConfig() {
        AdProduct adProduct = createBaseAdnProduct();
        adAdapter = new BridgeAdapter(adProduct, this, adRequest);
        adapters.add(adAdapter);
        onAdReceive();
    }
}
