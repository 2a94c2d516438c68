/*
 * Drives one ad slot on the home card list: when a view is bound through onViewClicked, it wraps
 * that view in a holder and then either builds an AdLooper on it or loads a single native ad
 * straight into it, depending on useLooper. The pause, resume and visibility calls all lead to
 * applyState. That method only acts on the looper once a view is bound, and it resumes the looper
 * only while the screen is resumed, the card is visible and no align pass is under way. Without
 * the looper, those calls do nothing beyond the one native load made for each newly bound view.
 */
package com.oz.andromeda.item.manager;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.ad.lib.AdLooper;
import com.ad.lib.R;
import com.oz.ad.AdConfigManager;
import com.oz.andromeda.item.CardData;
import com.oz.andromeda.item.CardHolder;
import com.oz.andromeda.item.CardItem;
import com.oz.sdk.SdkCore;
import com.oz.sdk.settings.AppSettings;
import com.platform.ta.api.AdInfo;
import com.platform.ta.api.AdMore;
import com.platform.ta.api.AdRender;
import com.platform.ta.api.NativeAdRender;
import com.platform.ta.api.event.OnAdLoadListener;

public class AdManager extends CardItem<CardData> {

    private AdViewHolder adHolder;
    /**
     * Last visibility handed to updateVisibility; pause, resume and view binding reuse it.
     */
    private boolean visible;
    private boolean adLoaded = false;
    private View adView;
    private String adPlacement;
    private int adType;
    private int layoutId;
    private AdLooper adLooper;
    private int adWidth;
    private int adHeight;
    private AdLooper.AdLooperCallback looperListener = null;
    private String logTag;
    private boolean useLooper = true;

    /**
     * Screen lifecycle state, starting as resume; it is kept apart from visible so that either one
     * alone can pause the looper.
     */
    private State state = State.resume;
    private enum State {
        pause, resume;
    }

    public AdManager(Activity context, String adPlacement, int adType,
                     boolean visible, int adWidth, int adHeight,
                     boolean useLooper, int moduleLayoutId) {
        super(context);
        this.visible = visible;
        this.adPlacement = adPlacement;
        this.adType = adType;
        this.useLooper = useLooper;
        this.layoutId = moduleLayoutId;

        // -1 for both sizes: use the screen width minus the home padding
        if (adHeight == -1 && adWidth == -1) {
            // For example, a 360 dp screen with a padding value of 24 gives a width of 336.
            this.adWidth = AppSettings.getInstance().getScreenWidthDp()
                    - SdkCore.getAppContext().getResources().getInteger(R.integer.ad_padding_home);
            // Height 0 is passed on as it stands; if only one size is -1, both values go through
            // unchanged.
            this.adHeight = 0;
        } else {
            this.adWidth = adWidth;
            this.adHeight = adHeight;
        }
        logTag = "AdManager-" + adPlacement;
    }

    public void pause() {
        state = State.pause;
        applyState(state, visible, false);
    }

    public void resume() {
        state = State.resume;
        applyState(state, visible, false);
    }

    public void onVisibilityChanged(boolean useAnimation) {
        updateVisibility(useAnimation, false);
    }

    /**
     * The useAnimation flag is stored as the new visibility; align set to true pauses the looper
     * even when the card is visible.
     */
    public void updateVisibility(boolean useAnimation, boolean align) {
        this.visible = useAnimation;
        applyState(state, useAnimation, align);
    }

    private void applyState(State state, boolean visible, boolean align) {
        // Binding happens lazily here, so a pause or resume before any view is bound returns
        // without effect.
        boolean isAlreadyLoad = prepareAdLooper();
        if (!isAlreadyLoad) {
            return;
        }

        if (useLooper) {
            // All three conditions must hold to resume; a pause, a hidden card or an align call
            // each pause the looper.
            if (state == State.resume && visible && !align) {
                adLooper.resume();
            } else {
                adLooper.pause();
            }
        }
    }

    @Override
    public void onViewClicked(View view) {
        // Storing the view first lets prepareAdLooper see it and build a new holder and looper
        // when it differs from the last one.
        adView = view;
        applyState(state, visible, false);
    }

    private boolean prepareAdLooper() {
        if (adView == null) {
            return false;
        }
        // Same view as last time: the existing holder and looper are reused rather than a second
        // one being built.
        if (adHolder != null && adHolder.view == adView) {
            return true;
        }

        adHolder = new AdViewHolder(adView);
        // The close view is optional; layouts without it get no close handling.
        if (adHolder.closeButton != null) {
            adHolder.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToast("home_close_ad_c");
                    // Closing is reported as a click on the card's view through dispatchClick.
                    dispatchClick(adHolder.view);
                }
            });
        }

        if (useLooper) {
            // The looper is created on the bound view's own Activity, with the root view as its
            // container and the sizes worked out in the constructor.
            adLooper = new AdLooper((Activity) adView.getContext(), adPlacement,
                    layoutId,
                    adHolder.rootView, adType, adWidth, adHeight, looperListener);
            return true;
        } else {
            // This path requires the bound view to be a FrameLayout, since the native ad is
            // rendered into it.
            loadNativeAd((FrameLayout) adView);
            return true;
        }
    }

    private void loadNativeAd(final FrameLayout container) {
        // The unit id is looked up by placement, and the placement also serves as the ad scene.
        final AdMore ad = new AdMore.Builder()
                .unitId(AdConfigManager.getInstance().getValue(adPlacement))
                .adScene(adPlacement)
                .supportAdType(16, 8)
                .adWidth(adWidth)
                .adHeight(adHeight)
                .build();
        // Only success is handled, and the ad is rendered at once, so nothing is shown if loading
        // fails.
        ad.setLoadListener(new OnAdLoadListener() {
            @Override
            public void onAdLoadSuccess(AdInfo adInfo) {
                super.onAdLoadSuccess(adInfo);
                NativeAdRender adRender = new NativeAdRender();
                // Maps each part of the native ad to a view id inside the module layout, and makes
                // all six of those views clickable.
                adRender.setLayoutId(layoutId);
                adRender.setDescriptionTextId(com.oz.andromeda.R.id.ad_subtitle);
                adRender.setCallToActionId(com.oz.andromeda.R.id.ad_button);
                adRender.setIconImageId(com.oz.andromeda.R.id.ad_icon);
                adRender.setMainImageId(com.oz.andromeda.R.id.ad_image);
                adRender.setMediaViewId(com.oz.andromeda.R.id.ad_video_wrapper);
                adRender.setLogoLayoutId(com.oz.andromeda.R.id.logo_layout);
                adRender.addClickViewId(com.oz.andromeda.R.id.ad_subtitle, com.oz.andromeda.R.id.ad_button,
                        com.oz.andromeda.R.id.ad_icon, com.oz.andromeda.R.id.ad_image,
                        com.oz.andromeda.R.id.ad_video_wrapper, com.oz.andromeda.R.id.logo_layout);

                AdRender render = new AdRender();
                render.setAdContainer(container);
                render.setNativeAdRender(adRender);

                // Shown with the card's context, which must be an Activity, like the one used for
                // loading.
                ad.showAd((Activity) context, render);
            }
        });
        ad.loadAd((Activity) context);
    }

    /**
     * The card keeps no list data of its own, so refresh, background loading and view setup do
     * nothing and there is no title.
     */
    @Override
    protected void onRefresh() {

    }

    @Override
    protected void loadInBackground() {

    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    public void initView() {

    }

    private class AdViewHolder extends CardHolder {
        View closeButton;
        View rootView;

        /**
         * closeButton stays null when the layout has no close view; rootView is the bound view
         * itself, which is handed to the looper.
         */
        public AdViewHolder(View view) {
            super(view);
            closeButton = view.findViewById(com.oz.andromeda.R.id.ad_close_view);
            rootView = view;
        }
    }
}
