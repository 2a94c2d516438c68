package com.elravo.sdk.business.render;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elravo.api.GlobalConfig;
import com.elravo.sdk.business.ad.SdkAssets;
import com.elravo.sdk.business.engine.AdEngineBase;
import com.elravo.sdk.util.ResourceUtil;

import java.util.List;

/**
 * A native ad template: binds an ad's assets to the views of the inflated layout, found by id name.
 */
public abstract class NativeRenderBase {
    /** The source label shown when an ad names none. */
    protected static String defaultSource = "";

    protected View adView;

    /**
     * Each new template rereads the label, so every instance shares the last value read; the label
     * stays empty when the host has no such string.
     */
    protected NativeRenderBase() {
        Context context = AdEngineBase.getApplicationContext();
        // Looked up by name, so the host app can supply the label. getIdentifier returns 0 when
        // there is no such resource.
        int id = context.getResources().getIdentifier("sdk_native_default_source_name", "string", context.getPackageName());
        if (id != 0) {
            defaultSource = context.getString(id);
        }
    }

    public View getAdView() {
        return adView;
    }

    private static View find(View root, String name) {
        int id = ResourceUtil.getId(root.getContext(), name);
        // An id of 0 means the layout has no view of that name, and the asset is skipped.
        return id == 0 ? null : root.findViewById(id);
    }

    private static void setText(View root, String name, String text) {
        View view = find(root, name);
        // A view that is not a TextView, or a null text, leaves the layout's own content in place.
        if (view instanceof TextView && text != null) {
            ((TextView) view).setText(text);
        }
    }

    private static void loadImage(View root, String name, SdkAssets.Image image) {
        View view = find(root, name);
        GlobalConfig config = AdEngineBase.getGlobalConfig();
        // Images only load when the host gave an image loader; otherwise the view keeps what the
        // layout set.
        if (view instanceof ImageView && image != null && config != null && config.getImgLoaderAdapter() != null) {
            config.getImgLoaderAdapter().loadImageBitmap(image.getUrl(), (ImageView) view, ImageView.ScaleType.CENTER_CROP, null);
        }
    }

    protected void bindAssets(SdkAssets assets, View view) {
        // Nothing is bound without both assets and a view.
        if (assets == null || view == null) {
            return;
        }
        setText(view, "native_ad_title", assets.getTitle());
        setText(view, "native_ad_description", assets.getDescription());
        setText(view, "native_ad_call_to_action", assets.getCallToAction());
        // A null or empty source falls back to the default label.
        setText(view, "native_ad_source", assets.getSource() != null && !assets.getSource().isEmpty() ? assets.getSource() : defaultSource);
        loadImage(view, "native_ad_icon", assets.getIcon());
        List<SdkAssets.Image> images = assets.getImages();
        // Only the first image fills the media view.
        if (images != null && !images.isEmpty()) {
            loadImage(view, "native_ad_media_view", images.get(0));
        }
    }
}
