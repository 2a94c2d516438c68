package com.renrimex.family.ad;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.renrimex.family.clear.PxActivity;
import com.renrimex.family.download.DownloadService;
import com.renrimex.family.sd.dl.domain.DownloadInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 自渲染广告: 素材读取, 曝光和点击上报
 */
public class NativeAd extends BaseAdData {

    boolean exposed;

    public NativeAd(JSONObject json) {
        super(json);
    }

    public String getMarkUrl() {
        return json.optString("mark");
    }

    public float getRating() {
        return (float) json.optDouble("rating", 0);
    }

    public String getExtra() {
        return json.optString("extra");
    }

    public List<String> getImageList() {
        List<String> list = new ArrayList<>();
        JSONArray images = json.optJSONArray("images");
        // An "images" array wins even when it is empty. Only its absence falls back to the single
        // main image.
        if (images != null) {
            for (int i = 0; i < images.length(); i++) {
                list.add(images.optString(i));
            }
        } else if (!TextUtils.isEmpty(getImageUrl())) {
            list.add(getImageUrl());
        }
        return list;
    }

    /**
     * 记录一次曝光并上报, 同一条广告只上报一次
     */
    public void recordExposure(View view, String extra) {
        if (exposed) {
            return;
        }
        // The flag is set before reporting, so this instance never reports twice even if the
        // report fails.
        exposed = true;
        AdLog.log("exposure " + getId() + " " + extra);
        config.reportImpression(view == null ? null : view.getContext());
    }

    /**
     * 上报点击. 下载类广告 (交互类型 1) 下载其应用, 其它在落地页打开点击地址
     */
    public void handleClick(View view, String extra) {
        AdLog.log("click " + getId() + " " + extra);
        // The click is reported even with a null view, but then nothing opens.
        config.reportClick(view == null ? null : view.getContext());
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        String apk = json.optString("apk");
        // Downloads only for interaction type 1 with an apk link. Otherwise the click URL opens in
        // PxActivity. With neither, only the report is sent.
        if (getInteractionType() == 1 && !TextUtils.isEmpty(apk)) {
            DownloadService.download(context, new DownloadInfo(apk, getIconUrl(), getTitle()));
        } else if (!TextUtils.isEmpty(info.clickUrl)) {
            try {
                Intent intent = new Intent(context, PxActivity.class);
                intent.putExtra("type", "h5");
                intent.putExtra("json", new JSONObject().put("url", info.clickUrl).toString());
                // NEW_TASK is needed because the view's context may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                AdLog.log("open " + e);
            }
        }
    }
}
