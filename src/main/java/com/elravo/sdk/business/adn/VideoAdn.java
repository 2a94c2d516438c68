/*
 * Base for video ad networks that implement InteractionAdn. It holds the video life callback and
 * supplies defaults: the ad counts as ready once an adapter exists, show and local delete do
 * nothing, and there is no container.
 */
package com.elravo.sdk.business.adn;

import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.delegate.IVideoLifeCallback;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdTask;

public abstract class VideoAdn extends BaseAdn implements InteractionAdn {

    @Nullable
    public IVideoLifeCallback videoLifeCallback;

    protected VideoAdn(AdnInfo adnInfo, AdTask engine) {
        super(adnInfo, engine);
    }

    /**
     * Overrides must call super so that the videoLifeCallback field stays set.
     */
    @Override
    @CallSuper
    public void setVideoLifeCallback(@NonNull IVideoLifeCallback videoLifeCallback) {
        this.videoLifeCallback = videoLifeCallback;
    }

    @Override
    public boolean isReadyForShowImpl() {
        return adAdapter != null;
    }

    @Override
    public void showFromSdk() {
    }

    @Override
    public void deleteLocal() {
    }

    @Nullable
    @Override
    public ViewGroup getAdContainer(boolean isHorizontal) {
        return null;
    }
}
