// Stand-in for the Tencent GDT ad SDK's native ad (com.qq.e.ads.nativ): a large-image ad (pattern 1); binding it
// reports the exposure once the container is attached and each click on the click views.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.GdtLoader;

import java.util.Collections;
import java.util.List;

public class NativeUnifiedADData {
    private final String posId;
    private NativeADEventListener listener;

    NativeUnifiedADData(String posId) {
        this.posId = posId;
    }

    public int getAdPatternType() {
        return 1;
    }

    public int getPictureWidth() {
        return 1280;
    }

    public int getPictureHeight() {
        return 720;
    }

    public String getECPMLevel() {
        return "150";
    }

    public String getTitle() {
        return "GDT " + posId;
    }

    public String getDesc() {
        return "GDT ad for " + posId;
    }

    public boolean isAppAd() {
        return false;
    }

    public int getAppScore() {
        return 4;
    }

    public String getIconUrl() {
        return "http://127.0.0.1/gdt/" + posId + "/icon.png";
    }

    public String getImgUrl() {
        return "http://127.0.0.1/gdt/" + posId + "/image.png";
    }

    public List<String> getImgList() {
        return Collections.singletonList(getImgUrl());
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    public void preloadVideo(VideoPreloadListener listener) {
        listener.onVideoCached();
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickViews) {
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onADClicked();
                    }
                }
            });
        }
        GdtLoader.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onADExposed();
                }
            }
        });
    }

    /**
     * Only init and ready are reported and the view stays empty; the real SDK plays the video in
     * it.
     */
    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
        listener.onVideoInit();
        listener.onVideoReady();
    }

    public void resume() {
    }

    public void destroy() {
        listener = null;
    }
}
