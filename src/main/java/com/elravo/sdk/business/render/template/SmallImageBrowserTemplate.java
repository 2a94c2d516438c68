/*
 * Inflates the small image browser native layout with the application context and hands the ad's
 * assets and the view to the inherited bindAssets.
 */
package com.elravo.sdk.business.render.template;

import android.content.Context;
import android.view.LayoutInflater;

import com.elravo.sdk.business.ad.BaseNativeAd;
import com.elravo.sdk.business.engine.AdEngineBase;
import com.elravo.sdk.business.render.NativeRenderBase;
import com.elravo.sdk.util.ResourceUtil;

public final class SmallImageBrowserTemplate extends NativeRenderBase {
    public SmallImageBrowserTemplate(BaseNativeAd ad) {
        Context context = AdEngineBase.getApplicationContext();
        // A null parent keeps the inflated root detached, so the caller must attach it to a
        // container.
        adView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "sdk_native_small_image_browser_layout"), null);
        bindAssets(ad.getAdAssets(), adView);
    }
}
