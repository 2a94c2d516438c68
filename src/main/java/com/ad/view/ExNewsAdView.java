/*
 * Variant of ExAdView for news lists. It swaps in its own outer layout and native ad layout and
 * builds a render that also fills a title view, while loading, rotation and refresh all stay in
 * ExAdView.
 */
package com.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ad.lib.R;
import com.platform.ta.api.AdRender;
import com.platform.ta.api.NativeAdRender;

public class ExNewsAdView extends ExAdView {

    public ExNewsAdView(Context context) {
        super(context);
    }

    public ExNewsAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExNewsAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Read by the ExAdView constructor before this class's constructor body runs, so it returns a
     * constant and touches no fields of this class.
     */
    protected int getAdLayoutRes() {
        return R.layout.list_item_ad_news;
    }

    protected int getLayoutId(){
        return R.layout.native_ad_news;
    }

    protected AdRender getAdRender(){
        if (adRender == null){
            NativeAdRender render = new NativeAdRender();
            render.setLayoutId(getLayoutId());
            // The title mapping is the one difference from ExAdView's render; the result is cached
            // in the shared adRender field, so it is built only once.
            render.setTitleId(R.id.title);
            render.setDescriptionTextId(R.id.ad_subtitle);
            render.setCallToActionId(R.id.ad_button);
            render.setIconImageId(R.id.ad_icon);
            render.setMainImageId(R.id.ad_image);
            render.setMediaViewId(R.id.ad_video_wrapper);
            render.setLogoLayoutId(R.id.logo_layout);
            render.addClickViewId(R.id.ad_subtitle, R.id.ad_button, R.id.ad_icon, R.id.ad_image, R.id.ad_video_wrapper, R.id.logo_layout);
            adRender = new AdRender();
            adRender.setAdContainer(getAdLayout());
            adRender.setNativeAdRender(render);
        }
        return adRender;
    }


    /**
     * Delegates unchanged to the lazy container lookup in ExAdView.
     */
    @Override
    protected FrameLayout getAdLayout() {
        return super.getAdLayout();
    }
}
