package com.elravo.sdk.business.adn;

import android.view.View;
import android.view.ViewGroup;

import com.elravo.api.delegate.IVideoLifeCallback;
import com.elravo.sdk.business.ad.AdInteractionOptions;
import com.elravo.sdk.business.ad.BaseMediaView;

import java.util.List;

/**
 * A native network ad: its views are registered for clicks and impressions, and its video is
 * played through them.
 */
public interface InteractionAdn {
    void registerViewForInteraction(ViewGroup adView, View... clickViews);

    /**
     * The media view and the options are handed on to the network with the views.
     */
    void registerViewForInteraction(ViewGroup adView, BaseMediaView mediaView, AdInteractionOptions options, View... clickViews);

    void registerViewForInteraction(ViewGroup adView, List<View> clickViews, List<View> closeViews);

    /**
     * Undoes registerViewForInteraction.
     */
    void unregister();

    boolean isReadyForShow();

    void destroy();

    View getAdChoicesView();

    View getMediaView();

    View getAdIconView();

    void setNativeAdToMediaView(View view);

    void setNativeAdToAdIconView(View view);

    void setNativeAdToChoiceView(View view);

    void destroyMediaView(View view);

    void destroyAdIconView(View view);

    void deleteLocal();

    boolean calculateFriendlyObstructions(View adView);

    void play(View mediaView);

    void pause(View mediaView);

    void replay(View mediaView);

    void setMute(View mediaView, boolean mute);

    void setVideoLifeCallback(IVideoLifeCallback callback);

    void showFromSdk();

    /**
     * When this returns null, NativeContainer.getRegisterContainer registers the ad on the host's
     * container itself.
     */
    ViewGroup getAdContainer(boolean isHorizontal);
}
