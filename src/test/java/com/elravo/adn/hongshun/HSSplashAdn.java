package com.elravo.adn.hongshun;

import android.view.ViewGroup;
import android.widget.TextView;

import com.elravo.sdk.business.adn.ImageAdn;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.business.fetchad.BidFetchListener;

/**
 * Test-only splash network (adn 4, ad type 7): fills at once and shows a text view in the
 * container it is given.
 */
public class HSSplashAdn extends ImageAdn {
    public HSSplashAdn(AdnInfo adnInfo, AdTask task) {
        super(adnInfo, task);
    }

    @Override
    public void loadAd(BidFetchListener callback) {
        super.loadAd(callback);
        reportAdRequest();
        buildProduct("", getPrice(), 0, null, null, false);
    }

    @Override
    public void show(ViewGroup viewGroup) {
        TextView view = new TextView(viewGroup.getContext());
        view.setText("Splash");
        viewGroup.addView(view);
        sendShowCallBack(adAdapter);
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
}
