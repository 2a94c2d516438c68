package com.renrimex.family.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renrimex.family.clear.ExpressAdView;
import com.renrimex.family.client.PxActionListener;
import com.renrimex.family.client.PxError;
import com.renrimex.family.client.PxMediaListener;
import com.renrimex.family.client.PxNativeInfo;
import com.renrimex.family.sd.ps.img.CompactImageView;
import com.renrimex.family.sd.ps.video.MoveeAdVideoPlayer;

import java.util.List;

/**
 * 信息流广告的对外实现: 素材读取, 绑定曝光与点击
 */
public class NativeInfoImpl implements PxNativeInfo {

    final NativeAd ad;
    ExpressAdView adView;
    PxActionListener actionListener;
    PxMediaListener mediaListener;

    public NativeInfoImpl(AdResult result) {
        // The result data must be a NativeAd or this cast throws.
        this.ad = (NativeAd) result.getData();
    }

    @Override
    public String getTitle() {
        return ad.getTitle();
    }

    @Override
    public String getDesc() {
        return ad.getDescription();
    }

    @Override
    public String getIcon() {
        return ad.getIconUrl();
    }

    @Override
    public String getMainCover() {
        return ad.getImageUrl();
    }

    @Override
    public List<String> getCovers() {
        return ad.getImageList();
    }

    @Override
    public int getPosterType() {
        return ad.getAdPattern();
    }

    @Override
    public int getPosterWidth() {
        return ad.getImageWidth();
    }

    @Override
    public int getPosterHeight() {
        return ad.getImageHeight();
    }

    @Override
    public int getInfoType() {
        return ad.getInteractionType();
    }

    /**
     * 返回一个跟踪视图: 容器露出时上报曝光, 点击视图时上报点击并打开广告
     */
    @Override
    public View bindAdView(ViewGroup container, List<View> clickViews, FrameLayout.LayoutParams params) {
        Context context = container.getContext();
        // One tracking view per ad. The previous one is destroyed before rebinding.
        if (adView != null) {
            adView.destroy();
        }
        final ExpressAdView view = new ExpressAdView(context);
        view.setLayoutParams(params);
        view.ad = ad;
        view.renderer = new NativeWidget(context, 1, ad.config);
        view.renderer.setContainer(container);
        view.setActionListener(new AdListener() {
            @Override
            public void onEvent(AdEvent event) {
                // Events that arrive before setNativeActionListener are dropped.
                if (actionListener == null) {
                    return;
                }
                // 20 maps to exposure and 24 to click. Any other event is forwarded only when it
                // carries an error.
                if (event.type == 20) {
                    actionListener.onExposure();
                } else if (event.type == 24) {
                    actionListener.onClick();
                } else if (event.error != null) {
                    actionListener.onError(new PxError(event.error.getCode(), event.error.getMessage()));
                }
            }
        });
        // Exposure is measured on the container, not on the returned view.
        view.exposureHelper = new ExposureHelper(container, view);
        // A null list binds no clicks, so only exposure is tracked.
        if (clickViews != null) {
            for (View clickView : clickViews) {
                clickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The snapshot is taken and recorded before handleClick, so the click
                        // report carries the scene at the moment of the click.
                        String click = view.renderer.onClicked();
                        view.renderer.recordClick(click);
                        ad.handleClick(v, click);
                        view.onAdClicked(ad);
                    }
                });
            }
        }
        // Kept so the next bind or destroy can release it.
        adView = view;
        return view;
    }

    /**
     * 视频广告 (样式 3) 返回自动播放的视频视图, 其它返回主图
     */
    @Override
    public View getMediaView(Context context) {
        // Pattern 3 returns a video player. All other patterns return the main image, cropped to
        // fill.
        if (ad.getAdPattern() == 3) {
            MoveeAdVideoPlayer player = new MoveeAdVideoPlayer(context);
            player.setSource(ad.getVideoUrl(), 3);
            return player;
        }
        CompactImageView image = new CompactImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageUrl(ad.getImageUrl());
        return image;
    }

    @Override
    public void setNativeActionListener(PxActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public void setMediaListener(PxMediaListener listener) {
        this.mediaListener = listener;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void destroy() {
        // A second call does nothing because adView is cleared.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }
}
