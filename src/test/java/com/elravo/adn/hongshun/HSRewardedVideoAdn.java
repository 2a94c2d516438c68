package com.elravo.adn.hongshun;

import com.elravo.api.AdError;
import com.elravo.sdk.business.adn.TemplateAdn;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.business.fetchad.BidFetchListener;

/**
 * Test-only reward network, at a class name AdnCreator builds for adn 4 and ad type 6: it fills
 * at once unless its placement id starts with "fail", and reports a show and a click.
 */
public class HSRewardedVideoAdn extends TemplateAdn {
    public HSRewardedVideoAdn(AdnInfo adnInfo, AdTask task) {
        super(adnInfo, task);
    }

    @Override
    public void loadAd(BidFetchListener callback) {
        super.loadAd(callback);
        reportAdRequest();
        if (getAdnInfo().getPlacementId().startsWith("fail")) {
            onAdError(AdError.NO_FILL);
        } else {
            buildProduct("", getPrice(), 0, null, false);
        }
    }

    @Override
    public void show() {
        sendShowCallBack(adAdapter);
    }

    public void click() {
        sendClickCallBack(adAdapter);
    }

    @Override
    public boolean isReadyForShowImpl() {
        return adAdapter != null;
    }

    @Override
    protected void checkoutAdnSdkBuildIn() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }
}
