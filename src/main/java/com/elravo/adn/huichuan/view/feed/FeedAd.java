/*
 * Declares what a feed ad gives the host app: creative data such as title, description, image,
 * icon and video URLs, media size, related images and extras, plus ways to register views and
 * listeners. The host reads these values to build its own layout. It then passes its views and a
 * FeedAdListener to registerView, which receives show and click events. Video playback events
 * arrive through VideoAdListener.
 */
package com.elravo.adn.huichuan.view.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elravo.adn.huichuan.view.rewardvideo.DownloadStateListener;

import java.util.List;
import java.util.Map;

public interface FeedAd {

    String getTitle();

    String getDescription();

    String getImageUrl();

    String getIconUrl();

    int getAdType();

    int getMediaWidth();

    int getMediaHeight();

    String getVideoUrl();

    String getButtonText();

    List<HCAdImage> getRelatedAds();

    String getSource();

    String getAdvertiser();

    HCAdImage getAdItem();

    /**
     * 注册view，信息流广告需要设置监听
     */
    void registerView(Context ctx, ViewGroup parent, List<View> clickableViews, List<View> creativeViews, FeedAd.FeedAdListener listener);

    /**
     * 设置视频播放事件监听
     */
    void setVideoAdListener(VideoAdListener listener);

    View getAdView();

    void setRewardVideoListener(DownloadStateListener rewardVideoListener);

    Map<String, Object> getExtras();

    //广告展示、点击事件监听器
    public interface FeedAdListener {
        void onAdShow(FeedAd feedAd);

        void onAdCreativeClick(View clickView, String clickArea, FeedAd feedAd);

        void onAdClicked(View view, String alterProtocol, FeedAd infoFlowAd);
    }

    /**
     * In FeedVideoView, onVideoLoad fires from startPlayback and onVideoAdStartPlay fires once the
     * player is prepared.
     */
    public interface VideoAdListener{
        void onVideoLoad();

        /**
         * Receives the media player's what and extra codes unchanged from FeedVideoView.
         */
        void onVideoError(int errorCode, int extra);

        //开始播放
        void onVideoAdStartPlay();

        //继续播放
        void onVideoAdContinuePlay();

        //暂停
        void onVideoAdPaused();

        //播放完毕
        void onVideoAdComplete();
    }
}
