// Stand-in for the Pangolin (CSJ) ad SDK's feed ad (com.bytedance.sdk.openadsdk): a large-image ad (image mode 3).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTFeedAd extends TTNativeAd {
    private VideoAdListener videoAdListener;

    TTFeedAd(Context context, String codeId) {
        super(context, codeId);
    }

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }

    public int getImageMode() {
        return 3;
    }

    public TTImage getVideoCoverImage() {
        return getImageList().get(0);
    }

    public View getAdView() {
        return null;
    }

    public void setVideoAdListener(VideoAdListener listener) {
        videoAdListener = listener;
    }
}
