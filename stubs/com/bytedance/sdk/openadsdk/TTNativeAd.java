// Stand-in for the Pangolin (CSJ) ad SDK's native ad (com.bytedance.sdk.openadsdk): texts and images, and the
// registered views report the show once the container is attached and each click.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public class TTNativeAd extends TTBaseAd {
    TTNativeAd(Context context, String codeId) {
        super(context, codeId);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    public String getTitle() {
        return "Pangolin " + codeId;
    }

    public String getDescription() {
        return "Pangolin ad for " + codeId;
    }

    public String getSource() {
        return "Pangolin";
    }

    public int getAppScore() {
        return 4;
    }

    public TTImage getIcon() {
        return new TTImage(100, 100, "http://127.0.0.1/pangolin/" + codeId + "/icon.png");
    }

    public List<TTImage> getImageList() {
        return Collections.singletonList(new TTImage(690, 388, "http://127.0.0.1/pangolin/" + codeId + "/image.png"));
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           final AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(v, TTNativeAd.this);
                }
            });
        }
        if (creativeViews != null) {
            for (View view : creativeViews) {
                if (!clickViews.contains(view)) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onAdCreativeClick(v, TTNativeAd.this);
                        }
                    });
                }
            }
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(TTNativeAd.this);
            }
        };
        if (container.isAttachedToWindow()) {
            show.run();
        } else {
            container.addView(adView(show, show), 0, new ViewGroup.LayoutParams(0, 0));
        }
    }
}
