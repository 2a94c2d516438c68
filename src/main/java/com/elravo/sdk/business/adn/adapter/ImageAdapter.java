/*
 * Adapter of ad type 5 for image ads that forwards show(ViewGroup) and destroy to the ImageAdn
 * that created it, so rendering and cleanup stay in the network subclass.
 */
package com.elravo.sdk.business.adn.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.ImageAdn;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.constant.AdConstants;

public final class ImageAdapter extends AdnAdapter {

    @NonNull
    protected ImageAdn adn;

    public ImageAdapter(@NonNull AdProduct adProduct, @NonNull ImageAdn adn, @NonNull AdTask engine) {
        super(adProduct, engine);
        this.adn = adn;
    }

    @AdConstants.AdType
    @Override
    public final int getAdType() {
        return 5;
    }

    /**
     * The caller supplies the container, and the ImageAdn decides how to fill it.
     */
    public final void show(ViewGroup viewGroup) {
        adn.show(viewGroup);
    }

    @Override
    public final void destroy() {
        adn.destroy();
    }
}
