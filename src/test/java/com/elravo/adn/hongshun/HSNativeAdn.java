package com.elravo.adn.hongshun;

import android.view.View;
import android.view.ViewGroup;

import com.elravo.sdk.business.ad.AdInteractionOptions;
import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.ad.BaseMediaView;
import com.elravo.sdk.business.adn.VideoAdn;
import com.elravo.sdk.business.adn.adapter.NativeAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.business.fetchad.BidFetchListener;

import java.util.List;

/**
 * Test-only native network (adn 4, ad type 1): fills with a title and description, and keeps the
 * views it is registered on.
 */
public class HSNativeAdn extends VideoAdn {
    public ViewGroup registeredView;

    public HSNativeAdn(AdnInfo adnInfo, AdTask task) {
        super(adnInfo, task);
    }

    @Override
    public void loadAd(BidFetchListener callback) {
        super.loadAd(callback);
        reportAdRequest();
        AdProduct product = createBaseAdnProduct();
        product.put(AdProduct.TITLE, "Native title");
        product.put(AdProduct.DESCRIPTION, "Native description");
        adAdapter = new NativeAdapter(product, this, adRequest);
        adapters.add(adAdapter);
        onAdReceive();
    }

    @Override
    public void registerViewForInteraction(ViewGroup adView, View... clickViews) {
        registeredView = adView;
    }

    @Override
    public void registerViewForInteraction(ViewGroup adView, BaseMediaView mediaView, AdInteractionOptions options, View... clickViews) {
        registeredView = adView;
    }

    @Override
    public void registerViewForInteraction(ViewGroup adView, List<View> clickViews, List<View> closeViews) {
        registeredView = adView;
    }

    @Override
    public void unregister() {
        registeredView = null;
    }

    @Override
    protected void checkoutAdnSdkBuildIn() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public View getAdChoicesView() {
        return null;
    }

    @Override
    public View getMediaView() {
        return null;
    }

    @Override
    public View getAdIconView() {
        return null;
    }

    @Override
    public void setNativeAdToMediaView(View view) {
    }

    @Override
    public void setNativeAdToAdIconView(View view) {
    }

    @Override
    public void setNativeAdToChoiceView(View view) {
    }

    @Override
    public void destroyMediaView(View view) {
    }

    @Override
    public void destroyAdIconView(View view) {
    }

    @Override
    public boolean calculateFriendlyObstructions(View adView) {
        return false;
    }

    @Override
    public void play(View mediaView) {
    }

    @Override
    public void pause(View mediaView) {
    }

    @Override
    public void replay(View mediaView) {
    }

    @Override
    public void setMute(View mediaView, boolean mute) {
    }
}
