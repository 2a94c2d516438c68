/*
 * Wraps one AdItem as a FeedAd, reading title, description, image and video fields from the item's
 * content and turning its string sizes into ints. getRelatedAds checks the style code against the
 * supported styles and builds the image list. getAdView builds one FeedVideoView and caches it in
 * videoView, and registerView uses that cached view to load the cover and start playback, so video
 * only plays if getAdView ran before registerView. registerView attaches click, creative-click and
 * show listeners that all share the FeedEventHelper created in the constructor. Data problems are
 * sent back through reportAdError as feedback requests carrying an error code.
 */
package com.elravo.adn.huichuan.view.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.adn.huichuan.api.ApiConfig;
import com.elravo.adn.huichuan.constant.AdErrorCode;
import com.elravo.adn.huichuan.constant.AdStyles;
import com.elravo.adn.huichuan.data.AdItem;
import com.elravo.adn.huichuan.data.AdVideoInfo;
import com.elravo.adn.huichuan.feedback.FeedbackManager;
import com.elravo.adn.huichuan.feedback.FeedbackRequest;
import com.elravo.adn.huichuan.utils.NetworkUtils2;
import com.elravo.adn.huichuan.utils.log.HcLog;
import com.elravo.adn.huichuan.view.feed.event.ClickViewListener;
import com.elravo.adn.huichuan.view.feed.event.CreativeClickListener;
import com.elravo.adn.huichuan.view.feed.event.FeedEventHelper;
import com.elravo.adn.huichuan.view.feed.event.FeedEventView;
import com.elravo.adn.huichuan.view.feed.event.ShowListener;
import com.elravo.adn.huichuan.view.rewardvideo.DownloadStateListener;
import com.elravo.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 图文广告业务类
 */

public final class HCFeedAd implements FeedAd {
    public static final String TAG = "HCFeedAd";

    @NonNull
    public AdItem adData;
    /**
     * Kept so getAdView can pass it to a video view that is created after the listener was set.
     */
    public VideoAdListener videoAdListener;
    /**
     * Null until getAdView builds it; registerView treats a non-null value as a video ad.
     */
    public FeedVideoView videoView;
    /**
     * One helper per ad, shared by every listener registerView creates; setRewardVideoListener
     * also stores its listener here.
     */
    public FeedEventHelper eventManager;

    public HCFeedAd(@NonNull AdItem adData) {
        this.adData = adData;
        this.eventManager = new FeedEventHelper(this, this.adData);
    }

    // A missing or non-numeric size gives 0 (unknown size).
    private static int parseSize(String value) {
        try {
            // For example "720" gives 720, while "720px", "" or null give 0; a negative string
            // such as "-5" passes through as -5.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Nullable
    @Override
    public HCAdImage getAdItem() {
        // Returns null when there is no content or cover URL.
        if (adData.content != null && !TextUtils.isEmpty(adData.content.coverUrl)) {
            HCAdImage adImage = new HCAdImage();
            adImage.imageUrl = adData.content.coverUrl;
            adImage.imageType = adData.content.imageType;
            // The image takes the content-level height and width, which are shared by every image
            // of the ad.
            adImage.height = parseSize(adData.content.height);
            adImage.width = parseSize(adData.content.width);
            return adImage;
        }
        return null;
    }

    @Override
    public int getAdType() {
        return 0;
    }

    @NonNull
    private AdItem getAdData() {
        return adData;
    }

    @Nullable
    @Override
    public String getTitle() {
        return adData.content != null ? adData.content.title : null;
    }

    @Nullable
    @Override
    public String getDescription() {
        return adData.content != null ? adData.content.description : null;
    }

    @Override
    public int getMediaWidth() {
        // Fixed at 0; the content's own size is reachable through getAdItem or getRelatedAds
        // instead.
        return 0;
    }

    @Override
    public int getMediaHeight() {
        return 0;
    }

    @Nullable
    @Override
    public String getImageUrl() {
        return adData.content != null ? adData.content.imageUrl : null;
    }

    @Override
    public String getButtonText() {
        // Without a host context no string resource can be read, so the label is empty.
        Context context = ApiConfig.getHostContext();
        if (context == null) {
            return "";
        }
        if (adData.action != null) {
            // Action type "tab" and a missing action both give the browser label; every other
            // action type gives the download label.
            if (TextUtils.equals("tab", adData.action.type)) {
                return context.getResources().getString(ResourceUtil.getStringId(context, "adn_btn_browser"));
            } else {
                return context.getResources().getString(ResourceUtil.getStringId(context, "adn_btn_download"));
            }
        } else {
            return context.getResources().getString(ResourceUtil.getStringId(context, "adn_btn_browser"));
        }
    }
    @Nullable
    @Override
    public String getVideoUrl() {
        // Gives the plain video URL only, even when getAdView would choose the HTTPS one.
        return adData.content != null && adData.content.videoInfo != null ? adData.content.videoInfo.videoUrl : null;
    }

    /**
     * The ad data carries no icon.
     */
    @Override
    public String getIconUrl() {
        return null;
    }

    @Nullable
    @Override
    public List<HCAdImage> getRelatedAds() {
        // The style must be one of the fifteen listed codes; any other value, null included,
        // reports AD_STYLE_NOT_SUPPORT and returns null.
        String styleCode = adData.style;
        List<String> adStyles = new ArrayList<>();
        adStyles.add("61");
        adStyles.add("1");
        adStyles.add("64");
        adStyles.add("4");
        adStyles.add("63");
        adStyles.add("3");
        adStyles.add("66");
        adStyles.add("34");
        adStyles.add("73");
        adStyles.add("74");
        adStyles.add("62");
        adStyles.add("2");
        adStyles.add("65");
        adStyles.add("24");
        adStyles.add("25");

        if (!adStyles.contains(styleCode)) {
            reportAdError(AdErrorCode.AD_STYLE_NOT_SUPPORT);
            return null;
        }
        // With no content there is nothing to build from, so this reports AD_DATA_INCOMPLETE and
        // returns null.
        if (adData.content == null) {
            if (ApiConfig.testMode) {
                HcLog.logError(TAG, "【HC】【Feed】getImageList : HCAdContent null");
            }
            reportAdError(AdErrorCode.AD_DATA_INCOMPLETE);
            return null;
        }

        // Images are added in order cover, second, third, skipping empty URLs, so the list holds
        // zero to three entries.
        List<HCAdImage> hcAdImageList = new ArrayList<>();
        // 普通信息流
        if (!TextUtils.isEmpty(adData.content.coverUrl)) {
            HCAdImage adImage = new HCAdImage();
            adImage.imageUrl = adData.content.coverUrl;
            adImage.imageType = adData.content.imageType;
            adImage.height = parseSize(adData.content.height);
            adImage.width = parseSize(adData.content.width);
            hcAdImageList.add(adImage);
        }
        if (!TextUtils.isEmpty(adData.content.secondImageUrl)) {
            HCAdImage adImage = new HCAdImage();
            adImage.imageUrl = adData.content.secondImageUrl;
            adImage.imageType = adData.content.imageType;
            adImage.height = parseSize(adData.content.height);
            adImage.width = parseSize(adData.content.width);
            hcAdImageList.add(adImage);
        }
        if (!TextUtils.isEmpty(adData.content.thirdImageUrl)) {
            HCAdImage adImage = new HCAdImage();
            adImage.imageUrl = adData.content.thirdImageUrl;
            adImage.imageType = adData.content.imageType;
            adImage.height = parseSize(adData.content.height);
            adImage.width = parseSize(adData.content.width);
            hcAdImageList.add(adImage);
        }

        // Styles 61, 1 and 64 need at least one image and styles 63 and 66 need three. A shortfall
        // is reported but the list is still returned, so style "63" with only a cover and second
        // image yields a list of size 2 plus an AD_DATA_INCOMPLETE report.
        boolean isBigImageMode = TextUtils.equals("61", styleCode)
                || TextUtils.equals("1", styleCode)
                || TextUtils.equals("64", styleCode);
        if (isBigImageMode && hcAdImageList.isEmpty()) {
            if (ApiConfig.testMode) {
                HcLog.logError(TAG, "【HC】【Feed】getImageList -> BigImageMode : hcAdImageList empty");
            }
            reportAdError(AdErrorCode.AD_DATA_INCOMPLETE);
        }
        boolean isThreeImageMode = TextUtils.equals("63", styleCode)
                || TextUtils.equals("66", styleCode);
        if (isThreeImageMode && hcAdImageList.size() < 3) {
            if (ApiConfig.testMode) {
                HcLog.logError(TAG, "【HC】【Feed】getImageList -> ThreeImageMode : hcAdImageList size wrong : " + hcAdImageList.size());
            }
            reportAdError(AdErrorCode.AD_DATA_INCOMPLETE);
        }

        return hcAdImageList;
    }

    @Override
    public String getSource() {
        // The action type doubles as the source; an ad with no action gives an empty string.
        return adData.action != null ? adData.action.type : "";
    }

    @Override
    public String getAdvertiser() {
        // Returns the raw style code, and in test mode also logs it with its style name from
        // AdStyles.
        if (ApiConfig.testMode) {
            HcLog.logDebug(TAG, "【HC】【Feed】getShowStyle : " + adData.style + ", styleName = " + AdStyles.getStyleName(adData.style));
        }
        return adData.style;
    }

    @Nullable
    @Override
    public Map<String, Object> getExtras() {
        return null;
    }

    @Nullable
    @Override
    public View getAdView() {
        // 是视频广告样式
        if (videoView != null) {
            return videoView;
        }

        // Content missing entirely returns null without a report, unlike the missing-video and
        // empty-URL cases below.
        if (adData.content == null) {
            if (ApiConfig.testMode) {
                HcLog.logError(TAG, "【HC】【Feed】getVideoView : HCAdContent null");
            }
            return null;
        }
        AdVideoInfo videoInfo = adData.content.getVideoInfo();
        if (videoInfo == null) {
            if (ApiConfig.testMode) {
                HcLog.logError(TAG, "【HC】【Feed】getVideoView : HCAdVideoAliyun null");
            }
            reportAdError(AdErrorCode.AD_DATA_INCOMPLETE);
            return null;
        }
        String videoUrl;
        // The HTTPS URL wins only when HTTPS is enabled and that URL is non-empty; with HTTPS
        // disabled the plain URL is used even if an HTTPS one exists.
        if (ApiConfig.isHttpsEnabled() && !TextUtils.isEmpty(videoInfo.httpsVideoUrl)) {
            videoUrl = videoInfo.httpsVideoUrl;
        } else {
            videoUrl = videoInfo.videoUrl;
        }
        if (TextUtils.isEmpty(videoUrl)) {
            if (ApiConfig.testMode) {
                HcLog.logError(TAG, "【HC】【Feed】getVideoView : aliyunVideoUrl empty");
            }
            reportAdError(AdErrorCode.AD_URL_EMPTY);
            return null;
        }

        // The view is cached only after every check passed, so a failed call leaves videoView null
        // and a later call retries.
        videoView = new FeedVideoView(ApiConfig.getHostContext());
        videoView.setAutoPlayWhenNotWifi(ApiConfig.isAutoLoad());
        videoView.setShowProgress(ApiConfig.isReportEnabled());
        videoView.bindAd(adData, videoUrl, adData.content.coverUrl);
        // Passes on a listener set before this view existed.
        videoView.setVideoAdListener(videoAdListener);
        // Content sizes go through parseSize, so a missing or non-numeric width or height reaches
        // the view as 0.
        videoView.setSize(parseSize(adData.content.width), parseSize(adData.content.height));
        return videoView;
    }

    @Override
    public void registerView(Context context, ViewGroup viewGroup, List<View> clickViewList, List<View> creativeViewList, FeedAdListener listener) {
        // In test mode a missing container or empty click list throws; otherwise the method
        // returns without registering anything.
        if (viewGroup == null) {
            if (ApiConfig.testMode) {
                throw new IllegalStateException("可视化广告viewGroup为null");
            }
            return;
        }
        if (clickViewList == null || clickViewList.isEmpty()) {
            if (ApiConfig.testMode) {
                throw new IllegalStateException("可点击广告clickViewList为null");
            }
            return;
        }

        // This path runs only if getAdView already built the view; a non-video ad skips straight
        // to event wiring.
        if (videoView != null) {
            // 视频信息流
            if (ApiConfig.testMode) {
                HcLog.logDebug("HCFeedVideoView", "【HC】【FeedVideo】show video and try to load video when wifi, mVideoUrl : " + videoView.videoUrl);
            }
            if (!TextUtils.isEmpty(videoView.coverUrl)) {
                videoView.coverImage.loadImage(videoView.coverUrl);
            }
            if (!TextUtils.isEmpty(videoView.videoUrl)) {
                videoView.startButton.setOnClickListener(new PlayClickListener(videoView));
                // 非WiFi且不允许自动播放时显示播放按钮，否则直接播放
                if (!videoView.autoPlayWhenNotWifi && !NetworkUtils2.isWifi()) {
                    videoView.startButton.setVisibility(View.VISIBLE);
                } else {
                    videoView.playOnPrepared = true;
                    videoView.startPlayback();
                }
            }
        }

        FeedEventHelper helper = eventManager;
        // An event view already in the container is reused, so repeated registration on the same
        // container does not stack new overlays.
        FeedEventView feedView = FeedEventHelper.findInteractionView(viewGroup);
        // 接入方无法生成FeedEventView，则由sdk生成，并添加到接入方布局最上层
        if (feedView == null) {
            feedView = new FeedEventView(ApiConfig.getHostContext(), viewGroup);
            feedView.setAdType(1);
            viewGroup.addView(feedView);
        }
        // Views recorded by an earlier registration get a null listener before the new lists
        // replace them on the event view.
        FeedEventView.setClickListeners(feedView.clickViews, null);
        FeedEventView.setClickListeners(feedView.creativeViews, null);
        feedView.setRefClickViews(clickViewList);
        feedView.setRefCreativeViews(creativeViewList);

        // Both click listeners and the show callback receive the same helper and host listener, so
        // all events for this ad go through eventManager.
        FeedEventView.setClickListeners(clickViewList, new ClickViewListener(helper, context, listener));
        FeedEventView.setClickListeners(creativeViewList, new CreativeClickListener(helper, context, listener));
        feedView.setCallBack(new ShowListener(helper, listener));

    }

    @Override
    public void setVideoAdListener(VideoAdListener videoAdListener) {
        // Stored first so a view created later by getAdView still receives it; an existing view is
        // updated at once.
        this.videoAdListener = videoAdListener;
        if (videoView != null) {
            videoView.setVideoAdListener(videoAdListener);
        }
    }

    @Override
    public void setRewardVideoListener(DownloadStateListener videoListener) {
        // The download-state listener lives on the helper, where the click listeners created in
        // registerView can reach it.
        eventManager.videoView = videoListener;
    }

    public void reportAdError(AdErrorCode errCode) {
        // Each error becomes one feedback request carrying this ad's item, the error code in
        // slotType and a fixed page type of 3, sent through FeedbackManager.
        FeedbackRequest.Builder builder = new FeedbackRequest.Builder();
        builder.adData = adData;
        builder.slotType = errCode;
        builder.pageType = 3;
        FeedbackManager.sendFeedback(builder.build());
    }
}
