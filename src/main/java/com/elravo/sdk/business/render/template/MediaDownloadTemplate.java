/*
 * Builds the media download native ad view. It inflates the download layout, binds the shared
 * assets through the inherited bindAssets, then writes the source line. fillSource runs after
 * binding, so its text is the last one set on that label.
 */
package com.elravo.sdk.business.render.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.sdk.business.ad.BaseNativeAd;
import com.elravo.sdk.business.ad.SdkAssets;
import com.elravo.sdk.business.engine.AdEngineBase;
import com.elravo.sdk.business.render.NativeRenderBase;
import com.elravo.sdk.util.ResourceUtil;
import com.elravo.sdk.util.StringUtil;

public final class MediaDownloadTemplate extends NativeRenderBase {
    public MediaDownloadTemplate(BaseNativeAd ad) {
        Context context = AdEngineBase.getApplicationContext();
        adView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "sdk_native_integra_media_download_layout"), null);
        bindAssets(ad.getAdAssets(), adView);
        fillSource(ad.getAdAssets(), adView);
    }

    private static void fillSource(@Nullable SdkAssets adAsset, @NonNull View renderView) {
        // A null asset set leaves the source label untouched.
        if (adAsset == null) {
            return;
        }
        TextView source = renderView.findViewById(ResourceUtil.getId(AdEngineBase.getApplicationContext(), "native_ad_download_source"));
        // Layouts without this label are skipped quietly.
        if (source != null) {
            // An empty source falls back to the inherited defaultSource.
            source.setText(StringUtil.isNotEmpty(adAsset.getSource()) ? adAsset.getSource() : defaultSource);
        }
    }
}
