/*
 * Base for template ad networks whose subclasses show, destroy, pause and resume the ad
 * themselves. buildProduct turns a successful load into an AdProduct carrying price and seat data,
 * wraps it in a TemplateAdapter and reports it through onAdReceive.
 */
package com.elravo.sdk.business.adn;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.adapter.TemplateAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdTask;

public abstract class TemplateAdn extends BaseAdn {

    protected TemplateAdn(AdnInfo adnInfo, AdTask engine) {
        super(adnInfo, engine);
    }

    public abstract void show();

    public abstract void destroy();

    public abstract void pause();

    public abstract void resume();

    /**
     * Builds an adapter from the base product alone, with no price or seat fields, and uses the
     * no-argument onAdReceive.
     */
    private void buildDefaultProduct() {
        AdProduct adProduct = createBaseAdnProduct();
        adAdapter = new TemplateAdapter(adProduct, this, adRequest);
        adapters.add(adAdapter);
        onAdReceive();
    }

    public final void buildProduct(String price_ecpm, double cpt_second_price_cent, int adn_seat_code, @Nullable JSONObject mspa_extras, boolean bannerGoneWhenNotShown) {
        AdProduct adProduct = createBaseAdnProduct();
        adProduct.put(110, price_ecpm);
        adProduct.put(105, Double.valueOf(cpt_second_price_cent));
        adProduct.put(1010, Integer.valueOf(adn_seat_code));
        if (mspa_extras != null) {
            adProduct.put(1011, mspa_extras);
        }

        adAdapter = new TemplateAdapter(adProduct, this, adRequest);
        adapters.add(adAdapter);
        // The second argument is the inverse of bannerGoneWhenNotShown, so passing true here sends
        // false.
        onAdReceive(true, !bannerGoneWhenNotShown);
    }

}
