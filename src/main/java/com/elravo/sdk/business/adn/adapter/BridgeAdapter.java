/*
 * Adapter of ad type 3 for results that an AdnLoader builds from its base product. It keeps a
 * reference to the loader, and its destroy releases nothing.
 */
package com.elravo.sdk.business.adn.adapter;

import androidx.annotation.NonNull;

import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.AdnLoader;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.constant.AdConstants;

public final class BridgeAdapter extends AdnAdapter {

    @NonNull
    protected AdnLoader adn;

    public BridgeAdapter(@NonNull AdProduct adProduct, @NonNull AdnLoader adn, @NonNull AdTask engine) {
        super(adProduct, engine);
        this.adn = adn;
    }

    private static void prepare() {
    }

    @AdConstants.AdType
    @Override
    public final int getAdType() {
        return 3;
    }

    @Override
    public final void destroy() {
        // 无动作
    }
}
