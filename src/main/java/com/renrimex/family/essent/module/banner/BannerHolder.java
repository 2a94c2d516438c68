package com.renrimex.family.essent.module.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renrimex.family.ad.AdEvent;
import com.renrimex.family.clear.BVHM;
import com.renrimex.family.sd.ps.img.CompactImageView;

import org.json.JSONObject;

/**
 * Banner holder that passes clicks to the renderer, adds ad fields to the click location and
 * reports the click.
 */
public class BannerHolder extends BVHM implements View.OnClickListener, CompactImageView.ImageLoadListener {

    public BannerHolder(Context context) {
        super(context);
    }

    public BannerHolder(Context context, ViewGroup container) {
        super(context, container);
    }

    public boolean clicked = false;

    @Override
    public void initExposureHelper() {
        super.initExposureHelper();
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (adRenderer == null) {
            return;
        }
        String jsonLoc = adRenderer.onClicked();
        // tryOpen gets the raw location string before any fields are added to it.
        boolean openOk = adRenderer.tryOpen(jsonLoc);
        JSONObject loc = null;
        // If jsonLoc does not parse, loc stays null and handleClick gets the raw string. If a put
        // fails, the fields added before it are kept.
        try {
            loc = new JSONObject(jsonLoc);
            if (adData != null) {
                // isd is 1 only for interaction type 1, and 0 for any other type.
                loc.put("isd", adData.getInteractionType() == 1 ? 1 : 0);
            }
            if (adData != null) {
                loc.put("mi", adData.getImageUrl());
            }
            if (adData != null) {
                loc.put("ti", adData.getTitle());
            }
            if (adData != null) {
                loc.put("de", adData.getDesc());
            }
            if (adData != null) {
                loc.put("ic", adData.getIconUrl());
            }
            if (adData != null && adData.extra != null) {
                // A missing click URL is sent as an empty string rather than left out.
                loc.put("cu", adData.extra.clickUrl == null ? "" : adData.extra.clickUrl);
            }
            if (adData != null) {
                loc.put("pt", adData.getPatternType());
            }
        } catch (Exception ignored) {
        }

        if (adData != null) {
            adData.handleClick(v, loc == null ? jsonLoc : loc.toString());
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
