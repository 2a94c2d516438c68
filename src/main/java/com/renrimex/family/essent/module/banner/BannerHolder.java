/*
 * Shows one NativeAd as a full-width image and turns taps into a JSON click payload for the ad.
 * onAdClicked binds the first NativeAd it is given by creating the renderer and image view, then
 * calls initExposureHelper, which attaches the click listener. A tap before binding is never
 * delivered. On a tap, onClick takes the location JSON from the renderer and adds ad fields to it.
 * It then passes the result to the ad, and reports event 23 only when the renderer could not open
 * the ad itself.
 */
package com.renrimex.family.essent.module.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renrimex.family.ad.AdEvent;
import com.renrimex.family.ad.AdRequest;
import com.renrimex.family.ad.NativeAd;
import com.renrimex.family.ad.NativeWidget;
import com.renrimex.family.clear.ExpressAdView;
import com.renrimex.family.sd.ps.img.CompactImageView;

import org.json.JSONObject;

public class BannerHolder extends ExpressAdView implements View.OnClickListener, CompactImageView.ImageLoadListener {

    public BannerHolder(Context context) {
        super(context);
    }

    public BannerHolder(Context context, ViewGroup container) {
        super(context, container);
    }

    public boolean clicked = false;

    /**
     * The first call binds the ad: the renderer, the image and exposure tracking. Then the
     * superclass reports type 24.
     */
    @Override
    public void onAdClicked(AdRequest request) {
        // Binding happens only while ad is still null. Later requests, and requests that are not a
        // NativeAd, go straight to the superclass.
        if (ad == null && request instanceof NativeAd) {
            ad = (NativeAd) request;
            renderer = new NativeWidget(getContext(), 1, ad.config);
            renderer.setContainer(this);
            CompactImageView image = new CompactImageView(getContext());
            image.setImageLoadListener(this);
            // -1 and -2 are the Android MATCH_PARENT and WRAP_CONTENT values, so the image fills
            // the width and sizes its height to its content.
            addView(image, new LayoutParams(-1, -2));
            image.setImageUrl(ad.getImageUrl());
            initExposureHelper();
        }
        super.onAdClicked(request);
    }

    @Override
    public void initExposureHelper() {
        super.initExposureHelper();
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (renderer == null) {
            return;
        }
        String jsonLoc = renderer.onClicked();
        // The open result is read before the payload is built, and it decides at the end whether
        // the click event is reported.
        boolean openOk = renderer.tryOpen(jsonLoc);
        JSONObject loc = null;
        // If jsonLoc is not valid JSON, the exception is swallowed and loc stays null, so
        // handleClick receives the raw string. If a later put fails, the partly filled object is
        // sent.
        try {
            loc = new JSONObject(jsonLoc);
            if (ad != null) {
                // "isd" is 1 only when the interaction type equals 1, otherwise 0.
                loc.put("isd", ad.getInteractionType() == 1 ? 1 : 0);
            }
            if (ad != null) {
                loc.put("mi", ad.getImageUrl());
            }
            if (ad != null) {
                loc.put("ti", ad.getTitle());
            }
            if (ad != null) {
                loc.put("de", ad.getDescription());
            }
            if (ad != null) {
                loc.put("ic", ad.getIconUrl());
            }
            if (ad != null && ad.extra != null) {
                // A null click URL is sent as an empty string. The "cu" key is left out entirely
                // when extra is null.
                loc.put("cu", ad.extra.clickUrl == null ? "" : ad.extra.clickUrl);
            }
            if (ad != null) {
                loc.put("pt", ad.getAdPattern());
            }
        } catch (Exception ignored) {
        }

        if (ad != null) {
            ad.handleClick(v, loc == null ? jsonLoc : loc.toString());
        }
        // 未能直接打开时才上报点击事件
        if (actionListener != null && !openOk) {
            actionListener.onEvent(new AdEvent().setType(23));
        }
    }

    @Override
    public void loadFail() {

    }

    @Override
    public void onImageReady() {

    }
}
