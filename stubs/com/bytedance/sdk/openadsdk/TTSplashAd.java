// Stand-in for the Pangolin (CSJ) ad SDK's splash ad (com.bytedance.sdk.openadsdk): its view reports show and click.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTSplashAd extends TTBaseAd {
    private AdInteractionListener listener;
    private View view;

    TTSplashAd(Context context, String codeId) {
        super(context, codeId);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        if (view == null) {
            view = adView(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdShow(view, getInteractionType());
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdClicked(view, getInteractionType());
                    }
                }
            });
        }
        return view;
    }
}
