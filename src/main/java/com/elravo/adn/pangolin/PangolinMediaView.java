package com.elravo.adn.pangolin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.TTImage;
import com.elravo.api.GlobalConfig;
import com.elravo.sdk.business.ad.BaseMediaView;
import com.elravo.sdk.business.engine.AdEngineBase;

/**
 * 穿山甲视频素材 View：视频 View 之下铺封面图。
 */
public class PangolinMediaView extends BaseMediaView {

    /**
     * The cover view is added first, so the ad view added after it draws on top and the cover
     * shows only where the ad view leaves room.
     */
    public PangolinMediaView(Context context, View adView, TTImage cover) {
        super(context);
        ImageView coverView = new ImageView(context);
        addView(coverView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        GlobalConfig config = AdEngineBase.getGlobalConfig();
        // Without a cover, a global config or an image loader, the cover view stays empty and no
        // image is requested.
        if (cover != null && config != null && config.getImgLoaderAdapter() != null) {
            config.getImgLoaderAdapter().loadImageBitmap(cover.getImageUrl(), coverView, ImageView.ScaleType.CENTER_CROP, null);
        }
        if (adView != null) {
            // addView throws if the view still has a parent, so it is detached from any earlier
            // container first.
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            addView(adView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
