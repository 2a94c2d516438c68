package com.elravo.adn.hongshun;

import android.view.View;
import android.widget.TextView;

import com.elravo.sdk.business.adn.BaseAdnBanner;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.business.engine.AdEngineBase;
import com.elravo.sdk.business.fetchad.BidFetchListener;

/**
 * Test-only banner network (adn 4, ad types 2 to 4): fills with a text view of the banner's size.
 */
public class HSBannerAdn extends BaseAdnBanner {
    private TextView view;

    public HSBannerAdn(AdnInfo adnInfo, AdTask task) {
        super(adnInfo, task);
    }

    @Override
    public void loadAd(BidFetchListener callback) {
        super.loadAd(callback);
        reportAdRequest();
        view = new TextView(AdEngineBase.getApplicationContext());
        view.setText("Banner");
        buildProduct(0, "", getPrice(), getBannerWidth(getAdnInfo()), getBannerHeight(getAdnInfo()), null, false);
    }

    @Override
    public View view() {
        return view;
    }

    @Override
    protected void checkoutAdnSdkBuildIn() {
    }

    @Override
    public void destroy() {
    }
}
