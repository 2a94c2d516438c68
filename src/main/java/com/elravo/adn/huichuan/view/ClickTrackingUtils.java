package com.elravo.adn.huichuan.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.elravo.adn.huichuan.constant.TabKeys;
import com.elravo.adn.huichuan.data.AdItem;
import com.elravo.adn.huichuan.download.DownloadFacade;
import com.elravo.adn.huichuan.feedback.FeedbackManager;
import com.elravo.adn.huichuan.feedback.FeedbackRequest;
import com.elravo.adn.huichuan.view.rewardvideo.DownloadStateListener;

/**
 * 广告点击：回传点击（curl），再按动作类型下载应用或打开落地页（eurl）。
 */
public final class ClickTrackingUtils {
    private ClickTrackingUtils() {
    }

    /**
     * Returns the url the click went to, "" when the ad has none.
     */
    public static String buildClickData(Context context, AdItem adItem, DownloadStateListener listener) {
        // The click is reported before the url is checked, so an ad without an end url still
        // counts a click.
        FeedbackRequest.Builder builder = new FeedbackRequest.Builder();
        builder.adData = adItem;
        builder.version = FeedbackManager.VERSION;
        builder.pageType = 2;
        FeedbackManager.sendFeedback(builder.build());

        String url = adItem.endUrl;
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Download ads hand the url to the downloader. Every other ad opens it with a view intent.
        if (adItem.action != null && TextUtils.equals(TabKeys.DOWNLOAD, adItem.action.type)) {
            DownloadFacade.startDownload(context, url, listener);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets a context that is not an Activity start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return url;
    }
}
