/*
 * Turns a tap on one of the ad's creative views into a creative-click callback. The flow matches
 * the plain click handler, but the event goes to onAdCreativeClick, so the listener can tell the
 * two kinds of tap apart.
 */
package com.elravo.adn.huichuan.view.feed.event;

import android.content.Context;
import android.view.View;

import com.elravo.adn.huichuan.api.ApiConfig;
import com.elravo.adn.huichuan.utils.WeakProxyFactory;
import com.elravo.adn.huichuan.utils.log.HcLog;
import com.elravo.adn.huichuan.view.ClickTrackingUtils;
import com.elravo.adn.huichuan.view.feed.FeedAd;

public final class CreativeClickListener implements View.OnClickListener {
    private final FeedEventHelper helper;
    private final Context context;
    private final FeedAd.FeedAdListener listener;

    public CreativeClickListener(FeedEventHelper helper, Context context, FeedAd.FeedAdListener listener) {
        this.helper = helper;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        // The ad data and video view are read from the helper on each tap, so changes made to the
        // helper after binding are seen here.
        String clickData = ClickTrackingUtils.buildClickData(context, helper.adData,
                WeakProxyFactory.createWeakProxy(helper.videoView));
        // With no listener the tracking data is still built but not delivered anywhere.
        if (null != listener) {
            listener.onAdCreativeClick(v, clickData, helper.feedView);
        }

        if (ApiConfig.testMode) {
            HcLog.logDebug(FeedEventHelper.TAG, "【HC】【Feed】creativeViewList onClick");
        }

    }
}
