package com.elravo.sdk.ui;

import android.content.Context;
import android.widget.ImageView;

import com.elravo.api.GlobalConfig;
import com.elravo.sdk.business.ad.BaseMediaView;
import com.elravo.sdk.business.ad.SdkAssets;
import com.elravo.sdk.business.engine.AdEngineBase;

import java.util.List;

/** A native ad's media when it is an image: the first image, loaded by the host's image loader. */
public class ImageMediaView extends BaseMediaView {
    public ImageMediaView(Context context, List<SdkAssets.Image> images) {
        super(context);
        ImageView imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        GlobalConfig config = AdEngineBase.getGlobalConfig();
        // Without images or a loader the view stays empty and no error is reported. Only the first
        // image is ever shown.
        if (images != null && !images.isEmpty() && config != null && config.getImgLoaderAdapter() != null) {
            config.getImgLoaderAdapter().loadImageBitmap(images.get(0).getUrl(), imageView, ImageView.ScaleType.CENTER_CROP, null);
        }
    }
}
