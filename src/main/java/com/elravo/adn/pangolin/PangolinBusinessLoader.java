package com.elravo.adn.pangolin;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.util.List;

/**
 * 穿山甲广告加载：价格请求加载的广告被缓存，随后的广告请求直接取用缓存，否则重新加载。
 */
public final class PangolinBusinessLoader {

    private PangolinBusinessLoader() {
    }

    public interface IBusinessLoaderAdCallBack<T> {
        void onAdLoaded(T ad);

        void onError(int code, String msg);
    }

    /**
     * Receives the loaded ad, or null when the load failed; the error is not passed on.
     */
    public interface IBusinessLoaderPriceCallBack<T> {
        void onPriceCallBack(T ad);
    }

    /** Keeps the ad a price request loaded until the ad request takes it. */
    abstract static class CachedLoader<T> {
        /**
         * One slot per loader instance: a new price load replaces any ad not yet taken.
         */
        private T cachedAd;

        abstract void load(TTAdNative adNative, AdSlot slot, IBusinessLoaderAdCallBack<T> callBack);

        /**
         * True from a successful price load until the next fetchAd.
         */
        public boolean isAdReady() {
            return cachedAd != null;
        }

        /**
         * Loads an ad and keeps it for the next fetchAd. A failed load leaves the cache as it was.
         */
        void fetchPrice(Context context, AdSlot slot, final IBusinessLoaderPriceCallBack<T> callBack) {
            load(TTAdSdk.getAdManager().createAdNative(context), slot, new IBusinessLoaderAdCallBack<T>() {
                @Override
                public void onAdLoaded(T ad) {
                    cachedAd = ad;
                    callBack.onPriceCallBack(ad);
                }

                @Override
                public void onError(int code, String msg) {
                    // A failed price load reports null instead of the error.
                    callBack.onPriceCallBack(null);
                }
            });
        }

        /**
         * Hands out the cached ad once and clears it, so the next call loads again. The slot is
         * used only when nothing is cached.
         */
        void fetchAd(Context context, AdSlot slot, IBusinessLoaderAdCallBack<T> callBack) {
            T ad = cachedAd;
            if (ad != null) {
                cachedAd = null;
                callBack.onAdLoaded(ad);
                return;
            }
            load(TTAdSdk.getAdManager().createAdNative(context), slot, callBack);
        }
    }

    /**
     * Every type except banner passes a size of 0 by 0.
     */
    private static AdSlot slot(String placementId, int width, int height) {
        return new AdSlot.Builder().setCodeId(placementId).setExpressViewAcceptedSize(width, height).build();
    }

    public static class SplashBusinessLoader extends CachedLoader<TTSplashAd> {
        @Override
        void load(TTAdNative adNative, AdSlot slot, final IBusinessLoaderAdCallBack<TTSplashAd> callBack) {
            // The last argument is the load timeout in milliseconds.
            adNative.loadSplashAd(slot, new TTAdNative.SplashAdListener() {
                @Override
                public void onError(int code, String message) {
                    callBack.onError(code, message);
                }

                @Override
                public void onSplashAdLoad(TTSplashAd ad) {
                    callBack.onAdLoaded(ad);
                }
            }, 3000);
        }

        /**
         * priceFromServer is not read here.
         */
        public void fetchSplashPrice(Context context, boolean priceFromServer, String placementId, IBusinessLoaderPriceCallBack<TTSplashAd> callBack) {
            fetchPrice(context, slot(placementId, 0, 0), callBack);
        }

        /**
         * priceFromServer and status are not read here.
         */
        public void fetchSplashAd(Context context, boolean priceFromServer, String placementId, int status, IBusinessLoaderAdCallBack<TTSplashAd> callBack) {
            fetchAd(context, slot(placementId, 0, 0), callBack);
        }
    }

    public static class RewardBusinessLoader extends CachedLoader<TTRewardVideoAd> {
        @Override
        void load(TTAdNative adNative, AdSlot slot, final IBusinessLoaderAdCallBack<TTRewardVideoAd> callBack) {
            adNative.loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    callBack.onError(code, message);
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    callBack.onAdLoaded(ad);
                }
            });
        }

        /**
         * aliUtdid is not read here.
         */
        public void fetchRewardPrice(Context context, String placementId, String aliUtdid, IBusinessLoaderPriceCallBack<TTRewardVideoAd> callBack) {
            fetchPrice(context, slot(placementId, 0, 0), callBack);
        }

        public void fetchRewardAd(Context context, String placementId, String aliUtdid, IBusinessLoaderAdCallBack<TTRewardVideoAd> callBack) {
            fetchAd(context, slot(placementId, 0, 0), callBack);
        }
    }

    /**
     * The whole list of express ads is cached as one value.
     */
    public static class BannerBusinessLoader extends CachedLoader<List<TTNativeExpressAd>> {
        @Override
        void load(TTAdNative adNative, AdSlot slot, final IBusinessLoaderAdCallBack<List<TTNativeExpressAd>> callBack) {
            adNative.loadBannerExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    callBack.onError(code, message);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    callBack.onAdLoaded(ads);
                }
            });
        }

        /**
         * width and height set the accepted express view size.
         */
        public void fetchBannerPrice(Context context, String placementId, int width, int height, IBusinessLoaderPriceCallBack<List<TTNativeExpressAd>> callBack) {
            fetchPrice(context, slot(placementId, width, height), callBack);
        }

        public void fetchBannerAd(Context context, String placementId, int width, int height, IBusinessLoaderAdCallBack<List<TTNativeExpressAd>> callBack) {
            fetchAd(context, slot(placementId, width, height), callBack);
        }
    }

    /**
     * The whole list of feed ads is cached as one value.
     */
    public static class NativeBusinessLoader extends CachedLoader<List<TTFeedAd>> {
        @Override
        void load(TTAdNative adNative, AdSlot slot, final IBusinessLoaderAdCallBack<List<TTFeedAd>> callBack) {
            adNative.loadFeedAd(slot, new TTAdNative.FeedAdListener() {
                @Override
                public void onError(int code, String message) {
                    callBack.onError(code, message);
                }

                @Override
                public void onFeedAdLoad(List<TTFeedAd> ads) {
                    callBack.onAdLoaded(ads);
                }
            });
        }

        public void fetchNativePrice(Context context, String placementId, IBusinessLoaderPriceCallBack<List<TTFeedAd>> callBack) {
            fetchPrice(context, slot(placementId, 0, 0), callBack);
        }

        public void fetchNativeAd(Context context, String placementId, IBusinessLoaderAdCallBack<List<TTFeedAd>> callBack) {
            fetchAd(context, slot(placementId, 0, 0), callBack);
        }
    }
}
