// Stand-in for the Pangolin (CSJ) ad SDK's loader (com.bytedance.sdk.openadsdk). It answers on the main thread:
// an error when the SDK was not started or the code id is empty or starts with "nofill", else one ad for the code id.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context.getApplicationContext();
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(java.util.List<TTNativeExpressAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(java.util.List<TTFeedAd> ads);
    }

    private interface Answer {
        void onError(int code, String message);

        void onLoad();
    }

    private void answer(final AdSlot slot, final Answer answer) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TTAdSdk.config == null) {
                    answer.onError(4000, "sdk not initialized");
                } else if (slot.codeId == null || slot.codeId.isEmpty()) {
                    answer.onError(40006, "code id is empty");
                } else if (slot.codeId.startsWith("nofill")) {
                    answer.onError(20001, "no ad");
                } else {
                    answer.onLoad();
                }
            }
        });
    }

    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeout) {
        answer(slot, new Answer() {
            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }

            @Override
            public void onLoad() {
                listener.onSplashAdLoad(new TTSplashAd(context, slot.codeId));
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        answer(slot, new Answer() {
            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }

            @Override
            public void onLoad() {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(context, slot.codeId));
            }
        });
    }

    public void loadBannerExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        answer(slot, new Answer() {
            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }

            @Override
            public void onLoad() {
                listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context, slot.codeId)));
            }
        });
    }

    public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
        answer(slot, new Answer() {
            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }

            @Override
            public void onLoad() {
                listener.onFeedAdLoad(Collections.<TTFeedAd>singletonList(new TTFeedAd(context, slot.codeId)));
            }
        });
    }
}
