package com.elravo.adn.px;

import android.app.Activity;
import android.content.Context;

import com.elravo.adn.CachedLoader;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renrimex.family.ad.LoadErrorInfo;
import com.renrimex.family.client.PxBanner;
import com.renrimex.family.client.PxBannerListener;
import com.renrimex.family.client.PxError;
import com.renrimex.family.client.PxLoadListener;
import com.renrimex.family.client.PxNativeInfo;
import com.renrimex.family.client.PxNativeLoader;
import com.renrimex.family.client.PxReward;
import com.renrimex.family.client.PxRewardListener;
import com.renrimex.family.client.PxSplash;
import com.renrimex.family.client.PxSplashListener;

import java.util.List;

/**
 * Px 广告加载：价格请求加载的广告被缓存，随后的广告请求直接取用缓存，否则重新加载；
 * SDK 的展示、点击等回调转给 ActionListener。
 */
public final class PxBusinessLoader {

    private PxBusinessLoader() {
    }

    public interface IBusinessLoaderAdCallBack<T> extends CachedLoader.AdCallBack<T, PxError> {
    }

    public interface IBusinessLoaderPriceCallBack<T> extends CachedLoader.PriceCallBack<T> {
    }

    /**
     * The SDK object is kept in pxSplash so that onAdLoaded hands the cache the very instance this
     * listener belongs to; each run replaces it.
     */
    public static class SplashBusinessLoader extends CachedLoader<PxSplash, PxError> {
        private ISplashActionListener actionListener;
        private PxSplash pxSplash;

        public interface ISplashActionListener {
            void onDismiss();

            void onExposed();

            void onPresented();

            void onClicked();

            void onTick(long millisUntilFinished);
        }

        public void setActionListener(ISplashActionListener actionListener) {
            this.actionListener = actionListener;
        }

        private Runnable load(final Activity activity, final String placementId) {
            return new Runnable() {
                @Override
                public void run() {
                    // The field is assigned before loadAd, so it is already set by the time the
                    // load callback fires.
                    pxSplash = new PxSplash(activity, placementId, new PxSplashListener() {
                        @Override
                        public void onAdLoaded() {
                            // The loaded splash goes to CachedLoader, which answers the waiting
                            // price or ad callback with it.
                            loaded(pxSplash);
                        }

                        @Override
                        public void onError(PxError error) {
                            failed(error);
                        }

                        // The show callbacks are forwarded without a null check, so
                        // setActionListener must be called before the SDK can fire them.
                        @Override
                        public void onPresented() {
                            actionListener.onPresented();
                        }

                        @Override
                        public void onExposed() {
                            actionListener.onExposed();
                        }

                        @Override
                        public void onClicked() {
                            actionListener.onClicked();
                        }

                        @Override
                        public void onDismiss() {
                            actionListener.onDismiss();
                        }

                        @Override
                        public void onTick(long millisUntilFinished) {
                            actionListener.onTick(millisUntilFinished);
                        }
                    });
                    pxSplash.loadAd();
                }
            };
        }

        /**
         * Both fetches build the same load runnable; CachedLoader decides whether to run it or
         * answer from the cache.
         */
        public void fetchSplashPrice(Activity activity, String placementId, IBusinessLoaderPriceCallBack<PxSplash> callBack) {
            fetchPrice(callBack, load(activity, placementId));
        }

        public void fetchSplashAd(Activity activity, String placementId, IBusinessLoaderAdCallBack<PxSplash> callBack) {
            fetchAd(callBack, load(activity, placementId));
        }
    }

    public static class RewardBusinessLoader extends CachedLoader<PxReward, PxError> {
        private IRewardActionListener actionListener;
        private PxReward pxReward;

        public interface IRewardActionListener {
            void onAdExposed();

            void onAdClicked();

            void onRewards();

            void onAdClosed();
        }

        public void setActionListener(IRewardActionListener actionListener) {
            this.actionListener = actionListener;
        }

        private Runnable load(final Activity activity, final String placementId) {
            return new Runnable() {
                @Override
                public void run() {
                    pxReward = new PxReward(activity, placementId, new PxRewardListener() {
                        @Override
                        public void onAdLoaded() {
                            loaded(pxReward);
                        }

                        @Override
                        public void onError(PxError error) {
                            failed(error);
                        }

                        @Override
                        public void onAdExposed() {
                            actionListener.onAdExposed();
                        }

                        @Override
                        public void onAdClicked() {
                            actionListener.onAdClicked();
                        }

                        @Override
                        public void onRewards() {
                            actionListener.onRewards();
                        }

                        @Override
                        public void onAdClosed() {
                            actionListener.onAdClosed();
                        }
                    });
                    pxReward.loadAd();
                }
            };
        }

        public void fetchRewardPrice(Activity activity, String placementId, IBusinessLoaderPriceCallBack<PxReward> callBack) {
            fetchPrice(callBack, load(activity, placementId));
        }

        public void fetchRewardAd(Activity activity, String placementId, IBusinessLoaderAdCallBack<PxReward> callBack) {
            fetchAd(callBack, load(activity, placementId));
        }
    }

    /**
     * What gets cached is the FrameLayout the banner renders into, not the PxBanner itself.
     */
    public static class BannnerBusinessLoader extends CachedLoader<ViewGroup, PxError> {
        /** Seconds between two banners of the rotation. */
        private static final int INTERVAL = 30;
        private IBannerActionListener actionListener;
        private PxBanner pxBanner;

        public interface IBannerActionListener {
            void onAdPresented();

            void onClicked();
        }

        public void setActionListener(IBannerActionListener actionListener) {
            this.actionListener = actionListener;
        }

        private Runnable load(final Activity activity, final String placementId) {
            return new Runnable() {
                @Override
                public void run() {
                    // The previous banner is destroyed before a new one is built, so at most one
                    // PxBanner is alive per loader.
                    destroy();
                    final FrameLayout container = new FrameLayout(activity);
                    // The container is created per run and captured by the listener, so each load
                    // reports its own container.
                    pxBanner = new PxBanner(activity, placementId, INTERVAL, container, new PxBannerListener() {
                        @Override
                        public void onAdLoaded() {
                            loaded(container);
                        }

                        @Override
                        public void onError(PxError error) {
                            failed(error);
                        }

                        @Override
                        public void onAdPresented() {
                            actionListener.onAdPresented();
                        }

                        @Override
                        public void onClicked() {
                            actionListener.onClicked();
                        }

                        // A close from the SDK is not forwarded; IBannerActionListener has no
                        // close callback.
                        @Override
                        public void onClosed() {
                        }
                    });
                    pxBanner.loadAd();
                }
            };
        }

        public void fetchBannerPrice(Activity activity, String placementId, IBusinessLoaderPriceCallBack<ViewGroup> callBack) {
            fetchPrice(callBack, load(activity, placementId));
        }

        public void fetchBannerAd(Activity activity, String placementId, IBusinessLoaderAdCallBack<ViewGroup> callBack) {
            fetchAd(callBack, load(activity, placementId));
        }

        /**
         * This may be called repeatedly: after the first call pxBanner is null and nothing else
         * happens.
         */
        public void destroy() {
            if (pxBanner != null) {
                pxBanner.onDestroy();
                pxBanner = null;
            }
        }
    }

    /**
     * Unlike the other loaders, one PxNativeLoader is reused across loads until destroy() is
     * called.
     */
    public static class NativeBusinessLoader extends CachedLoader<List<PxNativeInfo>, PxError> {
        private PxNativeLoader nativeLoader;

        private Runnable load(final Context context, final String placementId) {
            return new Runnable() {
                @Override
                public void run() {
                    // The loader is created with the first context passed in; later contexts are
                    // ignored until destroy() clears it.
                    if (nativeLoader == null) {
                        nativeLoader = new PxNativeLoader(context);
                    }
                    nativeLoader.load(placementId, new PxLoadListener() {
                        @Override
                        public void adLoaded(List<PxNativeInfo> list) {
                            loaded(list);
                        }

                        @Override
                        public void loadFailed(LoadErrorInfo error) {
                            failed(error);
                        }
                    });
                }
            };
        }

        public void fetchNativePrice(Context context, String placementId, IBusinessLoaderPriceCallBack<List<PxNativeInfo>> callBack) {
            fetchPrice(callBack, load(context, placementId));
        }

        public void fetchNativeAd(Context context, String placementId, IBusinessLoaderAdCallBack<List<PxNativeInfo>> callBack) {
            fetchAd(callBack, load(context, placementId));
        }

        /**
         * Clearing the field makes the next load build a new PxNativeLoader with that call's
         * context.
         */
        public void destroy() {
            if (nativeLoader != null) {
                nativeLoader.onDestroy();
                nativeLoader = null;
            }
        }
    }
}
