/*
 * Adapter of ad type 2 that passes view access and destruction straight to the AdnCallback given
 * at construction. Every call therefore depends on that callback being non-null.
 */
package com.elravo.sdk.business.adn.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.AdnCallback;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.constant.AdConstants;

public final class AdViewAdapter extends AdnAdapter {

    protected AdnCallback adn;

    public AdViewAdapter(AdProduct adProduct, AdnCallback adn, @NonNull AdTask engine) {
        super(adProduct, engine);
        this.adn = adn;
    }

    @AdConstants.AdType
    @Override
    public final int getAdType() {
        return 2;
    }

    public final View getView() {
        return adn.view();
    }

    @Override
    public final void destroy() {
        adn.destroy();
    }

    /**
     * Nothing is cached: each call asks the callback again.
     */
    public final View getAdChoiceView() {
        return adn.adChoiceView();
    }
}
