/*
 * Adapter of ad type 1 for native ads that forwards view registration, the media, icon and choice
 * views, video control and teardown to an InteractionAdn. The registered flag links the register
 * methods to checkObstruction: any registration turns it on, and obstruction checks run only while
 * it stays on. Readiness is asked of the InteractionAdn rather than of the product's platform ad.
 * notifyClosed tells the listener without sending the close report that onClose sends.
 */
package com.elravo.sdk.business.adn.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import com.elravo.api.delegate.IVideoLifeCallback;
import com.elravo.sdk.business.ad.AdInteractionOptions;
import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.ad.BaseMediaView;
import com.elravo.sdk.business.adn.InteractionAdn;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.constant.AdConstants;

public class NativeAdapter extends AdnAdapter {

    @Nullable
    protected IVideoLifeCallback videoCallback;

    /**
     * This field is not null-checked, and every forwarding method dereferences it.
     */
    protected InteractionAdn adn;

    /**
     * 是否已注册交互view，注册后才检查遮挡
     */
    protected boolean registered = false;

    public NativeAdapter(@NonNull AdProduct adProduct, InteractionAdn adn, @NonNull AdTask engine) {
        super(adProduct, engine);
        this.adn = adn;
    }

    /**
     * 注册
     */
    public final void registerViews(ViewGroup adView, View... clickViews) {
        // The flag is set before forwarding, so it stays on even if the network call throws.
        registered = true;
        adn.registerViewForInteraction(adView, clickViews);
    }

    private static void resetState() {
    }

    private static void clearState() {
    }

    private void registerMediaViews(ViewGroup adView, BaseMediaView mediaView, AdInteractionOptions options, View... clickViews) {
        registered = true;
        adn.registerViewForInteraction(adView, mediaView, options, clickViews);
    }

    public final void registerViewList(ViewGroup adView, @NonNull List<View> mViews, @Nullable List<View> mCloseViewList) {
        registered = true;
        adn.registerViewForInteraction(adView, mViews, mCloseViewList);
    }

    @AdConstants.AdType
    @Override
    public final int getAdType() {
        return 1;
    }

    @Nullable
    public ViewGroup getAdContainer() {
        // Always null here; subclasses may override it because the method is not final.
        return null;
    }

    @Override
    public final boolean isAdnReady() {
        return adn.isReadyForShow();
    }

    @Override
    public final void destroy() {
        adn.destroy();
    }

    public final View getAdChoicesView() {
        return adn.getAdChoicesView();
    }

    public final View getMediaView() {
        return adn.getMediaView();
    }

    public final View getAdIconView() {
        return adn.getAdIconView();
    }

    public final void setMediaView(View view) {
        adn.setNativeAdToMediaView(view);
    }

    public final void setAdIconView(View view) {
        adn.setNativeAdToAdIconView(view);
    }

    public final void setChoiceView(View view) {
        adn.setNativeAdToChoiceView(view);
    }

    /**
     * The caller passes in the media view to release, and no state in this adapter changes.
     */
    public final void destroyMediaView(View mediaView) {
        adn.destroyMediaView(mediaView);
    }

    public final void destroyAdIconView(View adIconView) {
        adn.destroyAdIconView(adIconView);
    }

    public final void unregisterViews() {
        adn.unregister();
    }

    private void deleteLocal() {
        adn.deleteLocal();
    }

    /**
     * 检查是否有遮挡
     *
     * @param adView 广告view
     */
    public final void checkObstruction(View adView) {
        if (registered) {
            // When the calculation returns true the flag clears, and later calls skip the check
            // until views are registered again. A false result keeps the flag set, so the next
            // call retries.
            registered = ! adn.calculateFriendlyObstructions(adView);
        }
    }

    private void play(View mediaView) {
        adn.play(mediaView);
    }

    private void pause(View mediaView) {
        adn.pause(mediaView);
    }

    private void replay(View mediaView) {
        adn.replay(mediaView);
    }

    private void setMute(View mediaView, boolean isMute) {
        adn.setMute(mediaView, isMute);
    }

    @CallSuper
    public final void setVideoCallback(@NonNull IVideoLifeCallback videoCallback) {
        // Kept here and also passed to the InteractionAdn, so both hold the same callback.
        this.videoCallback = videoCallback;
        adn.setVideoLifeCallback(videoCallback);
    }

    /**
     * Does nothing when no listener is set.
     */
    public final void notifyClosed() {
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
