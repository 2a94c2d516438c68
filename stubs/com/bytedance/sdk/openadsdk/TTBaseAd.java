// Stand-in for what the Pangolin (CSJ) ad SDK's ads share (com.bytedance.sdk.openadsdk): the creative id and eCPM in
// the media extras, a landing-page interaction, and an ad view that reports its show when attached and its click.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

abstract class TTBaseAd {
    private static final AtomicInteger creatives = new AtomicInteger();
    final Context context;
    final String codeId;
    final Map<String, Object> mediaExtraInfo = new HashMap<>();
    TTAppDownloadListener downloadListener;

    TTBaseAd(Context context, String codeId) {
        this.context = context;
        this.codeId = codeId;
        mediaExtraInfo.put("ad_id", codeId + "_" + creatives.incrementAndGet());
        mediaExtraInfo.put("price", 100);
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    public int getInteractionType() {
        return 3;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    /** A view with the ad's title: onShow runs when it is attached, onClick when it is clicked. */
    View adView(final Runnable onShow, final Runnable onClick) {
        TextView view = new TextView(context);
        view.setText("Pangolin " + codeId);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                onShow.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.run();
            }
        });
        return view;
    }
}
