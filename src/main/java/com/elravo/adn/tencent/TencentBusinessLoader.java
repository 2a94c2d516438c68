package com.elravo.adn.tencent;

import android.app.Activity;
import android.content.Context;

import com.elravo.adn.CachedLoader;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 广点通广告加载：价格请求加载的广告被缓存，随后的广告请求直接取用缓存，否则重新加载；
 * SDK 的展示、点击等回调转给 ActionListener。
 */
public final class TencentBusinessLoader {

    private TencentBusinessLoader() {
    }

    public interface IBusinessLoaderAdCallBack<T> extends CachedLoader.AdCallBack<T, AdError> {
    }

    public interface IBusinessLoaderPriceCallBack<T> extends CachedLoader.PriceCallBack<T> {
    }

    /**
     * onADLoaded reports the expire timestamp to the listener before the splash is cached, so
     * expiry is known before anyone can take the ad.
     */
    public static class SplashBusinessLoader extends CachedLoader<SplashAD, AdError> {
        private ISplashActionListener actionListener;
        private SplashAD splashAD;

        public interface ISplashActionListener {
            void onADPresent();

            void onADExpose();

            void onADClick();

            void onADTick(long time);

            void onADDismissed();

            void onADExpireTimestamp(long expireTimestamp);
        }

        public void setActionListener(ISplashActionListener actionListener) {
            this.actionListener = actionListener;
        }

        private Runnable load(final Activity activity, final String placementId) {
            return new Runnable() {
                @Override
                public void run() {
                    // The SDK object is kept in splashAD so the load callback can hand this
                    // instance to the cache.
                    splashAD = new SplashAD(activity, placementId, new SplashADListener() {
                        @Override
                        public void onADDismissed() {
                            actionListener.onADDismissed();
                        }

                        @Override
                        public void onNoAD(AdError error) {
                            failed(error);
                        }

                        @Override
                        public void onADPresent() {
                            actionListener.onADPresent();
                        }

                        @Override
                        public void onADClicked() {
                            actionListener.onADClick();
                        }

                        @Override
                        public void onADTick(long millisUntilFinished) {
                            actionListener.onADTick(millisUntilFinished);
                        }

                        @Override
                        public void onADExposure() {
                            actionListener.onADExpose();
                        }

                        @Override
                        public void onADLoaded(long expireTimestamp) {
                            actionListener.onADExpireTimestamp(expireTimestamp);
                            loaded(splashAD);
                        }
                    }, 3000);
                    // fetchAdOnly loads without showing, so the cached SplashAD can be shown later
                    // by whoever takes it.
                    splashAD.fetchAdOnly();
                }
            };
        }

        /**
         * Both fetches build the same load runnable; CachedLoader decides whether to run it or
         * answer from the cache.
         */
        public void fetchSplashPrice(Activity activity, String placementId, IBusinessLoaderPriceCallBack<SplashAD> callBack) {
            fetchPrice(callBack, load(activity, placementId));
        }

        public void fetchSplashAd(Activity activity, String placementId, int status, IBusinessLoaderAdCallBack<SplashAD> callBack) {
            fetchAd(callBack, load(activity, placementId));
        }
    }

    public static class RewardBusinessLoader extends CachedLoader<RewardVideoAD, AdError> {
        private IRewardActionListener actionListener;
        private RewardVideoAD rewardVideoAD;

        public interface IRewardActionListener {
            void onVideoCached();

            void onADShow();

            void onADExpose();

            void onReward();

            void onADClick();

            void onVideoComplete();

            void onADClose();
        }

        public void setActionListener(IRewardActionListener actionListener) {
            this.actionListener = actionListener;
        }

        /**
         * volumeOn is fixed when the RewardVideoAD is built, so a cached ad keeps the setting of
         * the request that loaded it.
         */
        private Runnable load(final Context context, final String placementId, final boolean volumeOn) {
            return new Runnable() {
                @Override
                public void run() {
                    rewardVideoAD = new RewardVideoAD(context, placementId, new RewardVideoADListener() {
                        @Override
                        public void onADLoad() {
                            // The ad is cached on onADLoad; onVideoCached arrives separately, so a
                            // loaded ad's video may not be cached yet.
                            loaded(rewardVideoAD);
                        }

                        // The forwarding callbacks have no null check, so setActionListener must
                        // be called before the SDK can fire them.
                        @Override
                        public void onVideoCached() {
                            actionListener.onVideoCached();
                        }

                        @Override
                        public void onADShow() {
                            actionListener.onADShow();
                        }

                        @Override
                        public void onADExpose() {
                            actionListener.onADExpose();
                        }

                        @Override
                        public void onReward() {
                            actionListener.onReward();
                        }

                        @Override
                        public void onADClick() {
                            actionListener.onADClick();
                        }

                        @Override
                        public void onVideoComplete() {
                            actionListener.onVideoComplete();
                        }

                        @Override
                        public void onADClose() {
                            actionListener.onADClose();
                        }

                        @Override
                        public void onError(AdError error) {
                            failed(error);
                        }
                    }, volumeOn);
                    rewardVideoAD.loadAD();
                }
            };
        }

        public void fetchRewardPrice(Context context, String placementId, boolean volumeOn, IBusinessLoaderPriceCallBack<RewardVideoAD> callBack) {
            fetchPrice(callBack, load(context, placementId, volumeOn));
        }

        public void fetchRewardAd(Context context, String placementId, boolean volumeOn, IBusinessLoaderAdCallBack<RewardVideoAD> callBack) {
            fetchAd(callBack, load(context, placementId, volumeOn));
        }
    }

    public static class BannnerBusinessLoader extends CachedLoader<UnifiedBannerView, AdError> {
        private IBannerActionListener actionListener;
        private UnifiedBannerView bannerView;

        public interface IBannerActionListener {
            void onADShow();

            void onADClick();

            void onADClose();
        }

        public void setActionListener(IBannerActionListener actionListener) {
            this.actionListener = actionListener;
        }

        private Runnable load(final Activity activity, final String placementId) {
            return new Runnable() {
                @Override
                public void run() {
                    // The banner view itself is what gets cached and later placed by the caller.
                    bannerView = new UnifiedBannerView(activity, placementId, new UnifiedBannerADListener() {
                        @Override
                        public void onNoAD(AdError error) {
                            failed(error);
                        }

                        @Override
                        public void onADReceive() {
                            loaded(bannerView);
                        }

                        // The SDK's exposure callback is reported to the listener as onADShow.
                        @Override
                        public void onADExposure() {
                            actionListener.onADShow();
                        }

                        @Override
                        public void onADClosed() {
                            actionListener.onADClose();
                        }

                        @Override
                        public void onADClicked() {
                            actionListener.onADClick();
                        }
                    });
                    bannerView.loadAD();
                }
            };
        }

        public void fetchBannerPrice(Activity activity, String placementId, IBusinessLoaderPriceCallBack<UnifiedBannerView> callBack) {
            fetchPrice(callBack, load(activity, placementId));
        }

        public void fetchBannerAd(Activity activity, String placementId, IBusinessLoaderAdCallBack<UnifiedBannerView> callBack) {
            fetchAd(callBack, load(activity, placementId));
        }
    }

    public static class NativeBusinessLoader extends CachedLoader<List<NativeUnifiedADData>, AdError> {
        private Runnable load(final Context context, final String placementId) {
            return new Runnable() {
                @Override
                public void run() {
                    // No reference to NativeUnifiedAD is kept; the listener is the only link to
                    // the loaded data.
                    new NativeUnifiedAD(context, placementId, new NativeADUnifiedListener() {
                        @Override
                        public void onADLoaded(List<NativeUnifiedADData> ads) {
                            loaded(ads);
                        }

                        @Override
                        public void onNoAD(AdError error) {
                            failed(error);
                        }
                    }).loadData(1);
                }
            };
        }

        public void fetchNativePrice(Context context, String placementId, IBusinessLoaderPriceCallBack<List<NativeUnifiedADData>> callBack) {
            fetchPrice(callBack, load(context, placementId));
        }

        public void fetchNativeAd(Context context, String placementId, IBusinessLoaderAdCallBack<List<NativeUnifiedADData>> callBack) {
            fetchAd(callBack, load(context, placementId));
        }
    }
}
