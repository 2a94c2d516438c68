// Stand-in ad network adapter for the TA SDK (the real network cannot be had here). It fills every
// placement whose id does not start with "nofill" (its creatives numbered #1, #2, ...), bids the placement's "bid" extra (cents) or its price,
// and shows a plain view in the render's container (or over the Activity's content): tapping it is
// a click, tapping its close word closes it (a reward video rewards first). Callbacks follow the
// TA AdCallback wiring: onLoaded/onShowFailed for the load, onShown + onClicked (valid impression),
// onClosed for a click, onSkipped for the reward, onCompleted for the close.
package com.platform.adapter.gm;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.platform.adapter.base.BaseAdapter;
import com.platform.core.base.CloudAdParams;
import com.platform.core.base.LocalAdParams;
import com.platform.ta.api.AdInfo;
import com.platform.ta.api.AdRender;
import com.platform.ta.api.NativeAdRender;
import com.platform.ta.api.event.AdError;

import java.util.Map;

public class GMAdapter extends BaseAdapter {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static int fills = 0;
    private AdInfo adInfo;
    private boolean shown;
    private int creative;
    private Map<String, Object> biddingResult;

    public GMAdapter(Context context, LocalAdParams localAdParams, CloudAdParams cloudAdParams) {
        super(context, localAdParams, cloudAdParams);
    }

    public static String getAdPlatformSdkClassName() {
        return GMSdk.class.getName();
    }

    @Override
    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String slot = cloudAdParams.getAdPlacementId();
                if (slot != null && slot.startsWith("nofill")) {
                    AdError error = new AdError(0, "no fill: " + slot);
                    error.thirdSdkErrorCode = 20001;
                    adListener.onShowFailed(error);
                    return;
                }
                AdInfo info = new AdInfo();
                info.setAdSource(1);
                info.setAdType(adTypeFlag(cloudAdParams.getCloudAdType(), localAdParams.getSupportAdType()));
                info.setDefaultEcpm(cloudAdParams.getDefaultEcpm());
                info.setPreEcpm(bid());
                adInfo = info;
                creative = ++fills;
                adListener.onLoaded(info);
            }
        });
    }

    private String bid() {
        String bid = cloudAdParams.getExtra() == null ? null : cloudAdParams.getExtra().get("bid");
        if (bid != null) {
            return bid;
        }
        try {
            return String.valueOf(Float.parseFloat(cloudAdParams.getDefaultEcpm()) * 100);
        } catch (Exception e) {
            return "0";
        }
    }

    /** Server type code to the TA type flag; native is self-render (16) when the caller takes it. */
    static int adTypeFlag(String cloudType, int supported) {
        switch (cloudType == null ? "" : cloudType) {
            case "1": return (supported & 16) != 0 ? 16 : 8;
            case "2": return 2;
            case "3": return 128;
            case "4": return 4;
            case "5": return 32;
            case "6": return 64;
            case "7": return 256;
            case "10": return 512;
            default: return 16;
        }
    }

    @Override
    public boolean isValid() {
        // A native or banner ad can be bound again (rotation); a full-screen ad shows once.
        return adInfo != null && (!shown || !isFullScreen());
    }

    @Override
    public void showAd(Context context, AdRender adRender) {
        ViewGroup container = adRender == null ? null : adRender.getAdContainer();
        if (container == null && context instanceof Activity) {
            container = ((Activity) context).findViewById(android.R.id.content);
        }
        if (container == null || !isValid()) {
            adListener.onLoadFailed(adInfo, new AdError(-1, container == null ? "no container" : "ad shown or not loaded"));
            return;
        }
        shown = true;
        final ViewGroup parent = container;
        final View adView = buildView(container, adRender == null ? null : adRender.getNativeAdRender());
        adView.setOnClickListener(click);
        if (isFullScreen()) {
            TextView close = new TextView(container.getContext());
            close.setText(adInfo.getAdType() == 32 ? "跳过" : "关闭");
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adInfo.getAdType() == 32) {
                        adListener.onSkipped(adInfo);
                    }
                    parent.removeView(adView);
                    adListener.onCompleted(adInfo);
                }
            });
            ((ViewGroup) adView).addView(close);
        }
        if (adRender != null && adRender.getAdContainer() != null) {
            container.removeAllViews();
        }
        container.addView(adView);
        adListener.onShown(adInfo);
        adListener.onClicked(adInfo);
    }

    private final View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            adListener.onClosed(adInfo);
        }
    };

    private boolean isFullScreen() {
        int type = adInfo.getAdType();
        return type == 4 || type == 32 || type == 64 || type == 128 || type == 256 || type == 512;
    }

    private View buildView(ViewGroup container, NativeAdRender nativeRender) {
        Context ctx = container.getContext();
        String title = "广告 " + cloudAdParams.getAdPlacementId() + " #" + creative;
        if (adInfo.getAdType() == 16 && nativeRender != null && nativeRender.getLayoutId() > 0) {
            View view = LayoutInflater.from(ctx).inflate(nativeRender.getLayoutId(), container, false);
            setText(view, nativeRender.getTitleId(), title);
            setText(view, nativeRender.getDescriptionTextId(), "详情 " + cloudAdParams.getAdPlacementId() + " #" + creative);
            setText(view, nativeRender.getCallToActionId(), "查看");
            View image = nativeRender.getMainImageId() > 0 ? view.findViewById(nativeRender.getMainImageId()) : null;
            if (image instanceof ImageView) {
                ((ImageView) image).setImageDrawable(new ColorDrawable(0xFF90CAF9));
            }
            for (int id : nativeRender.getClickViewIds()) {
                View clickView = view.findViewById(id);
                if (clickView != null) {
                    clickView.setOnClickListener(click);
                }
            }
            if (!(view instanceof ViewGroup)) {
                FrameLayout frame = new FrameLayout(ctx);
                frame.addView(view);
                return frame;
            }
            return view;
        }
        LinearLayout layout = new LinearLayout(ctx);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(ctx);
        text.setText(title);
        layout.addView(text);
        return layout;
    }

    private static void setText(View root, int id, String text) {
        View view = id > 0 ? root.findViewById(id) : null;
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public void setBiddingResult(int code, Map<String, Object> extras) {
        biddingResult = extras;
    }

    public Map<String, Object> getBiddingResult() {
        return biddingResult;
    }
}
