/*
 * Reward-video wrapper whose show passes straight to the adapter, so the adapter must be a
 * TemplateAdapter or the cast throws ClassCastException.
 */
package com.elravo.sdk.business.ad;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.adn.adapter.TemplateAdapter;

public class BaseRewardAd extends BaseAd {

    private static final String TAG = "BaseRewardAd";

    public BaseRewardAd(AdnAdapter adapter) {
        super(adapter);
    }

    public void show() {
        ((TemplateAdapter) mAdapter).show();
    }
}
