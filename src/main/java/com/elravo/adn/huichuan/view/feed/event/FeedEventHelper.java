/*
 * Holds one feed ad's data, its feed view and an optional video view, and wires an ad container's
 * views to ad callbacks. Binding finds or adds a FeedEventView inside the container and removes
 * click listeners from the views that view last recorded. It then records the new click and
 * creative lists, gives them ClickViewListener and CreativeClickListener, and sets a ShowListener.
 * These listeners read adData, feedView and videoView from this helper when events fire.
 */
package com.elravo.adn.huichuan.view.feed.event;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.elravo.adn.huichuan.api.ApiConfig;
import com.elravo.adn.huichuan.data.AdItem;
import com.elravo.adn.huichuan.feedback.FeedbackManager;
import com.elravo.adn.huichuan.feedback.FeedbackRequest;
import com.elravo.adn.huichuan.utils.WeakProxyFactory;
import com.elravo.adn.huichuan.view.ClickTrackingUtils;
import com.elravo.adn.huichuan.view.feed.FeedAd;
import com.elravo.adn.huichuan.view.rewardvideo.DownloadStateListener;

import java.util.List;

public final class FeedEventHelper {

    /**
     * Shared log tag; the click and show listeners log under it too.
     */
    public static final String TAG = "ViewForInteractionHandler";

    /**
     * Package-private so the listeners in this package can read the ad data directly when events
     * fire.
     */
    AdItem adData;
    FeedAd feedView;
    public DownloadStateListener videoView;

    public FeedEventHelper(FeedAd view, AdItem adData) {
        this.adData = adData;
        this.feedView = view;
    }

    private void bindInteraction(Context context,
                                 ViewGroup adContainer,
                                 List<View> clickViewList,
                                 List<View> creativeViewList,
                                 FeedAd.FeedAdListener adListener) {

        // Reusing the existing child stops repeated binds to the same container from stacking
        // several show trackers.
        FeedEventView eventView = findInteractionView(adContainer);
        if (eventView == null) {
            // Built with the host context, not the caller's, and anchored to the container, so
            // visibility is judged on the container itself.
            eventView = new FeedEventView(ApiConfig.getHostContext(), adContainer);
            eventView.setAdType(1);
            adContainer.addView(eventView);
        }

        // Listeners are removed from the previously recorded lists before they are replaced, so a
        // view left out of the new lists no longer fires the old callbacks.
        FeedEventView.setClickListeners(eventView.clickViews, null);
        FeedEventView.setClickListeners(eventView.creativeViews, null);

        eventView.setRefClickViews(clickViewList);
        eventView.setRefCreativeViews(creativeViewList);

        FeedEventView.setClickListeners(clickViewList, new ClickViewListener(this, context, adListener));
        FeedEventView.setClickListeners(creativeViewList, new CreativeClickListener(this, context, adListener));

        eventView.setCallBack(new ShowListener(this, adListener));
    }

    private String buildTrackingData(Context context) {
        return ClickTrackingUtils.buildClickData(context, adData, WeakProxyFactory.createWeakProxy(videoView));
    }

    /**
     * Scans only direct children and returns the first FeedEventView found, or null if the
     * container has none.
     */
    @Nullable
    public static FeedEventView findInteractionView(ViewGroup adContainer) {
        for (int i = 0; i < adContainer.getChildCount(); i++) {
            View child = adContainer.getChildAt(i);
            if (child instanceof FeedEventView) {
                return (FeedEventView) child;
            }
        }
        return null;
    }

    /**
     * Sends the same feedback request that ShowListener sends on first show: this ad, version 2,
     * page type 1.
     */
    public void reportFeedbackEvent() {
        FeedbackRequest.Builder builder = new FeedbackRequest.Builder();
        builder.adData = adData;
        builder.version = 2;
        builder.pageType = 1;
        FeedbackManager.sendFeedback(builder.build());
    }

    private void setVideoView(DownloadStateListener videoView) {
        this.videoView = videoView;
    }
}
