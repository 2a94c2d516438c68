package com.renrimex.family.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renrimex.family.clear.view.PxSimpleController;
import com.renrimex.family.client.PxError;
import com.renrimex.family.sd.vid.p.PxAdVideoPlayer;

import org.json.JSONObject;

import java.util.List;

/**
 * 素材数据: 服务端下发的标题, 描述, 图片, 视频等字段
 */
public class BaseAdData extends AdRequest {

    /**
     * Getters read json on each call and return empty or 0 when a key is missing.
     */
    public BaseAdData(JSONObject json) {
        super(json);
    }

    public int getPrice() {
        return json.optInt("price");
    }

    /** 素材类型: 7/8 为视频 */
    public int getMaterialType() {
        return json.optInt("materialType");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getDescription() {
        return json.optString("desc");
    }

    public String getIconUrl() {
        return json.optString("icon");
    }

    public String getImageUrl() {
        return json.optString("image");
    }

    public int getImageWidth() {
        return json.optInt("imageWidth");
    }

    public int getImageHeight() {
        return json.optInt("imageHeight");
    }

    public String getVideoUrl() {
        return json.optString("video");
    }

    /** 交互类型: 1 下载, 其它为打开落地页 */
    public int getInteractionType() {
        return json.optInt("interaction");
    }

    /** 样式: 1 大图, 2 组图, 3 视频 */
    public int getAdPattern() {
        return json.optInt("pattern");
    }

    /** 应用状态: 0 未下载, 1 已安装, 4 下载中, 8 待安装, 16 下载失败 */
    public int getAppStatus() {
        // Always 0 here, that is, not downloaded.
        return 0;
    }

    public int getDownloadProgress() {
        // Always 0 here.
        return 0;
    }

    public void setListenerHolder(InterstitialListenerHolder holder) {
        this.holder = holder;
    }

    /**
     * 绑定容器: 容器露出时上报曝光, 点击视图时上报点击; 返回容器本身
     */
    public View bindAdView(final ViewGroup container, List<View> clickViews, ViewGroup.LayoutParams params) {
        // Each call builds a new helper. The callbacks below read the field, so they act on the
        // newest helper.
        exposureHelper = new ExposureHelper(container, new ExposureHelper.Callback() {
            @Override
            public void onExposure(boolean exposed) {
                if (!exposed) {
                    return;
                }
                // Stopping before reporting means the impression is sent once per bind.
                exposureHelper.stop();
                // Reports use the container's context, so no activity reference is kept.
                config.reportImpression(container.getContext());
                if (holder != null && holder.interstitialListener != null) {
                    holder.interstitialListener.onExposure();
                }
            }

            @Override
            public void onAdClicked(AdRequest request) {
                config.reportClick(container.getContext());
                if (holder != null && holder.interstitialListener != null) {
                    holder.interstitialListener.onClicked();
                }
            }
        });
        // When clickViews is null, only exposure is tracked.
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // handleClick runs first, then the click is reported through the same
                        // callback that reports exposure.
                        exposureHelper.handleClick();
                        exposureHelper.callback.onAdClicked(BaseAdData.this);
                    }
                });
            }
        }
        return container;
    }

    /**
     * 视频素材的播放视图, 播放事件交给 holder 的媒体监听
     */
    public View getVideoView(Context context) {
        // The player is built once per item. Later calls return the same view, even with another
        // context.
        if (videoPlayer == null) {
            videoPlayer = new PxAdVideoPlayer(context);
            PxSimpleController controller = new PxSimpleController(context);
            controller.setUrl(getVideoUrl());
            controller.getCoverView().setImageUrl(getImageUrl());
            controller.setOnPxVideoListener(new MediaRelay());
            videoPlayer.setController(controller);
            // Playback starts as soon as the view is first requested.
            videoPlayer.start();
        }
        return videoPlayer;
    }

    public long getVideoPosition() {
        // 0 until a video view has been created.
        return videoPlayer == null ? 0 : videoPlayer.getCurrentPosition();
    }

    public long getVideoDuration() {
        return videoPlayer == null ? 0 : videoPlayer.getDuration();
    }

    public void stopVideo() {
        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }

    public void onWindowFocused() {
        // Resumes the player only when it is paused.
        if (videoPlayer != null && videoPlayer.isPaused()) {
            videoPlayer.resume();
        }
    }

    /**
     * Stops the video and exposure tracking. holder is kept.
     */
    public void destroy() {
        stopVideo();
        if (exposureHelper != null) {
            exposureHelper.stop();
        }
    }

    InterstitialListenerHolder holder;
    ExposureHelper exposureHelper;
    PxAdVideoPlayer videoPlayer;

    class MediaRelay implements PxVideoListener {
        /**
         * ready makes onVideoReady fire at most once, on the first progress event after a media
         * listener is set.
         */
        boolean ready;

        @Override
        public void onPlayProgress(int percent, long position, long duration) {
            if (!ready && holder != null && holder.mediaListener != null) {
                ready = true;
                holder.mediaListener.onVideoReady(duration);
            }
        }

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onVideoShown() {
        }

        @Override
        public void onVideoStart() {
            if (holder != null && holder.mediaListener != null) {
                holder.mediaListener.onVideoStart();
            }
        }

        @Override
        public void onVideoPause() {
            if (holder != null && holder.mediaListener != null) {
                holder.mediaListener.onVideoPause();
            }
        }

        @Override
        public void onVideoComplete() {
            if (holder != null && holder.mediaListener != null) {
                holder.mediaListener.onVideoComplete();
            }
        }

        @Override
        public void onVideoError() {
            if (holder != null && holder.mediaListener != null) {
                // Any player error reaches the listener as code 1003.
                holder.mediaListener.onVideoError(new PxError(1003, "视频错误 !"));
            }
        }

        @Override
        public void onVideoClick() {
        }
    }
}
