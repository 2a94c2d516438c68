/*
 * Adapter of ad type 4 that forwards show and destroy to its TemplateAdn and reports itself
 * available at all times, whether or not the product is interactive.
 */
package com.elravo.sdk.business.adn.adapter;

import androidx.annotation.NonNull;

import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.TemplateAdn;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.constant.AdConstants;

public final class TemplateAdapter extends AdnAdapter {

    @NonNull
    protected TemplateAdn adn;

    public TemplateAdapter(@NonNull AdProduct adProduct, @NonNull TemplateAdn adn, @NonNull AdTask engine) {
        super(adProduct, engine);
        this.adn = adn;
    }

    @AdConstants.AdType
    @Override
    public final int getAdType() {
        return 4;
    }

    public final void show() {
        adn.show();
    }

    @Override
    public final void destroy() {
        adn.destroy();
    }

    /**
     * This replaces the base check on adProduct.isInteractive(), so template ads never count as
     * unavailable by that test.
     */
    @Override
    public final boolean isAvailable() {
        return true;
    }
}
