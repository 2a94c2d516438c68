/*
 * Handles the feed container's first visible moment. It sends a feedback request for the helper's
 * ad with version 2 and page type 1, then reports onAdShow with the helper's feed ad, and logs in
 * test mode.
 */
package com.elravo.adn.huichuan.view.feed.event;

import com.elravo.adn.huichuan.api.ApiConfig;
import com.elravo.adn.huichuan.feedback.FeedbackManager;
import com.elravo.adn.huichuan.feedback.FeedbackRequest;
import com.elravo.adn.huichuan.utils.log.HcLog;
import com.elravo.adn.huichuan.view.feed.FeedAd;

public final class ShowListener implements FeedEventView.ShowCallback {
    private final FeedEventHelper helper;
    private final FeedAd.FeedAdListener listener;

    public ShowListener(FeedEventHelper helper, FeedAd.FeedAdListener listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public final void onShow() {
        // The request is built here instead of calling the helper's reportFeedbackEvent, but its
        // fields are identical.
        FeedbackRequest.Builder builder = new FeedbackRequest.Builder();
        builder.adData = helper.adData;
        builder.version = 2;
        builder.pageType = 1;
        FeedbackManager.sendFeedback(builder.build());

        // A null listener still lets the feedback request go out.
        if (null != listener) {
            listener.onAdShow(helper.feedView);
        }

        if (ApiConfig.testMode) {
            HcLog.logDebug(FeedEventHelper.TAG, "【HC】【Feed】viewgroup onShow");
        }
    }
}
