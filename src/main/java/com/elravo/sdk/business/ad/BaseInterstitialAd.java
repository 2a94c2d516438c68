/*
 * Interstitial wrapper around an adapter; in this class show has an empty body, so calling it
 * displays nothing.
 */
package com.elravo.sdk.business.ad;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;

public class BaseInterstitialAd extends BaseAd {

    private static final String TAG = "BaseInterstitialAd";

    public BaseInterstitialAd(AdnAdapter adapter) {
        super(adapter);
    }

    public void show() {
    }
}
