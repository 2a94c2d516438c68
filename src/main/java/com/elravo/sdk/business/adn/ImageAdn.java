/*
 * Base for image ad networks whose subclasses render into a ViewGroup and release their own
 * resources. After a successful load they call buildProduct, which packs the result into an
 * AdProduct, wraps it in an ImageAdapter, adds it to the shared adapters list and announces it
 * through onAdReceive.
 */
package com.elravo.sdk.business.adn;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.adapter.ImageAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdTask;

public abstract class ImageAdn extends BaseAdn {

    protected ImageAdn(AdnInfo adnInfo, AdTask engine) {
        super(adnInfo, engine);
    }

    public abstract void show(ViewGroup viewGroup);

    public abstract void destroy();

    private int getTaskStatus() {
        return adRequest.status;
    }

    /**
     * Convenience overload with shake turned off: it forwards shakeEnabled false and shakeMode -1,
     * and swaps bitmap and mspa_extras into the full overload's parameter order.
     */
    public final void buildProduct(String price_ecpm, double cpt_second_price_cent, int adn_seat_code, Bitmap bitmap, @Nullable JSONObject mspa_extras, boolean bannerGoneWhenNotShown) {
        buildProduct(price_ecpm, cpt_second_price_cent, adn_seat_code, mspa_extras, bitmap, false, - 1, bannerGoneWhenNotShown);
    }

    public final void buildProduct(String price_ecpm, double cpt_second_price_cent, int adn_seat_code, @Nullable JSONObject mspa_extras, Bitmap bitmap, boolean shakeEnabled, int shakeMode, boolean bannerGoneWhenNotShown) {
        AdProduct adProduct = createBaseAdnProduct();
        adProduct.put(110, price_ecpm);
        adProduct.put(105, Double.valueOf(cpt_second_price_cent));
        adProduct.put(1010, Integer.valueOf(adn_seat_code));
        // The flag is stored as the integer 1 or 0, not as a Boolean.
        adProduct.put(1014, Integer.valueOf(shakeEnabled ? 1 : 0));
        adProduct.put(1015, Integer.valueOf(shakeMode));
        adProduct.put(1012, bitmap);
        // Key 1011 is left unset when no extras are given.
        if (mspa_extras != null) {
            adProduct.put(1011, mspa_extras);
        }

        adAdapter = new ImageAdapter(adProduct, this, adRequest);
        adapters.add(adAdapter);
        onAdReceive(true, !bannerGoneWhenNotShown);
    }
}
