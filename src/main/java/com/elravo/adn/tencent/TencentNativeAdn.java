/*
 * Adapts one native ad from the com.qq.e SDK to the engine's VideoAdn contract. The constructor
 * registers an activity-resume listener, starts SDK init and creates a business loader.
 * fetchPriceFromAdBody asks that loader for a price only, while loadAd fetches the ad, maps its
 * fields into an AdProduct, wraps it in a TencentNativeAdAdapter and preloads its video or images.
 * The host then gets a container, a media view and an icon view and calls
 * registerViewForInteraction, which binds the stored nativeAd to them and forwards video events;
 * exposure and click events come from the listener set in loadAd. destroy releases the ad and the
 * listener, and the nativeAd, mediaView and adAdapter fields carry state from load to binding.
 */
package com.elravo.adn.tencent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.AdError;
import com.elravo.api.delegate.ImageBitmapListener;
import com.elravo.sdk.business.ad.ActivityLifecycleDispatcher;
import com.elravo.sdk.business.ad.AdInteractionOptions;
import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.ad.BaseMediaView;
import com.elravo.sdk.business.ad.SdkAssets;
import com.elravo.sdk.business.adn.AdnPrice;
import com.elravo.sdk.business.adn.VideoAdn;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdEngineBase;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.business.fetchad.BidFetchListener;
import com.elravo.sdk.util.DisplayUtils;
import com.elravo.sdk.ui.ImageMediaView;
import com.elravo.sdk.util.ImageUtil;
import com.elravo.sdk.util.LogUtil;
import com.elravo.sdk.util.ResourceUtil;
import com.elravo.sdk.util.StringUtil;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.VideoPreloadListener;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class TencentNativeAdn extends VideoAdn {

    private static final String TAG = "TencentNativeAdn";

    /**
     * Set only on loadAd's success path and cleared by destroy; while null,
     * registerViewForInteraction binds nothing and getMediaView returns null.
     */
    @Nullable
    private NativeUnifiedADData nativeAd = null;
    /**
     * Assigned only by getMediaView for interactive products, so getMediaView must run before
     * registerViewForInteraction for the video to be bound.
     */
    @Nullable
    private MediaView mediaView;

    /**
     * Added to the process-wide dispatcher in the constructor and removed in destroy; destroy must
     * run or the dispatcher keeps this listener.
     */
    @Nullable
    private ActivityLifeCycle lifeCycle;

    /**
     * Created once in the constructor and never cleared; both price and ad fetches go through it.
     */
    @Nullable
    private TencentBusinessLoader.NativeBusinessLoader businessLoader;

    /**
     * Weak references keep the dispatcher from holding this adn or its activity alive; a resume of
     * the request's own activity resumes the ad through fetchPriceFromConfig.
     */
    static class ActivityLifeCycle extends ActivityLifecycleDispatcher.ActivityLifecycleListener {

        private WeakReference<TencentNativeAdn> adnRef;
        private WeakReference<Activity> activityRef;

        /**
         * Either reference may wrap null, and then onActivityResumed never acts, because the
         * current != null check fails.
         */
        private ActivityLifeCycle(@Nullable TencentNativeAdn banner, @Nullable Activity activity) {
            adnRef = new WeakReference<>(banner);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Compares by identity, so resuming any other activity, even of the same class, is
            // ignored.
            if (activityRef != null) {
                Activity current = activityRef.get();
                if (current != null && current == activity && adnRef != null) {
                    TencentNativeAdn adn = adnRef.get();
                    if (adn != null) {
                        adn.fetchPriceFromConfig();
                    }
                }
            }
        }
    }


    /**
     * Listener registration happens before SDK init; when the request has no activity reference,
     * the listener still registers but can never fire.
     */
    public TencentNativeAdn(AdnInfo info, AdTask request) {
        super(info, request);

        Activity activity = null;
        if (request.activityRef != null) {
            activity = request.activityRef.get();
        }
        lifeCycle = new ActivityLifeCycle(this, activity);
        ActivityLifecycleDispatcher.getInstance().addListener(lifeCycle);

        // Init runs asynchronously with the app key from config; loadAd and fetchPriceFromAdBody
        // block on waitForInit before using the loader.
        TencentAdHelper.initGdtSdk(AdEngineBase.getApplicationContext(), adnInfo.getAdnAppKey());

        businessLoader = new TencentBusinessLoader.NativeBusinessLoader();
    }

    /**
     * Returns the context handed to the loader: the request's activity while it is still alive,
     * otherwise the application context when the reference is missing or collected.
     */
    private Context fetchPriceFromSdk() {
        Activity activity = adRequest.activityRef == null ? null : adRequest.activityRef.get();
        if (activity != null) {
            return activity;
        }
        return AdEngineBase.getApplicationContext();
    }

    /**
     * True only when the loader reports a ready ad; false whenever the loader is null.
     */
    @Override
    public boolean canFillAdAtOnce() {
        return businessLoader != null && businessLoader.isAdReady();
    }

    /**
     * Only the first list element is priced. A positive price replaces priceInfo; otherwise the
     * priceInfo already held decides, so an empty list with no earlier priceInfo ends in
     * onPriceError.
     */
    @Override
    public final boolean fetchPriceFromAdBody() {
        super.fetchPriceFromAdBody();
        if (TencentAdHelper.waitForInit() && businessLoader != null) {
            businessLoader.fetchNativePrice(fetchPriceFromSdk(), adnInfo.getPlacementId(),
                    new TencentBusinessLoader.IBusinessLoaderPriceCallBack<List<NativeUnifiedADData>>() {
                        @Override
                        public void onPriceCallBack(List<NativeUnifiedADData> list) {
                            if (list != null && !list.isEmpty()) {
                                NativeUnifiedADData data = list.get(0);
                                if (data != null) {
                                    double price = getPriceFromData(data);
                                    if (price > 0) {
                                        // For example, a configured price of 0 and an ECPM level
                                        // of "350" give AdnPrice(350.0, "RMB", "", "").
                                        priceInfo = new AdnPrice(price, "RMB", "", "");
                                    }
                                }
                            }
                            if (priceInfo != null) {
                                onPriceReceive(priceInfo);
                            } else {
                                onPriceError();
                            }
                        }
                    });
        } else {
            onPriceError();
        }
        // Returns true even when no fetch was started. If init failed or the loader is null, the
        // price fails at once.
        return true;
    }

    /**
     * A positive configured price always wins over the ad's own ECPM level, which is read only as
     * a fallback.
     */
    private double getPriceFromData(@NonNull NativeUnifiedADData data) {
        if (getPrice() > 0) {
            return getPrice();
        }
        return StringUtil.toDouble(data.getECPMLevel());
    }

    /**
     * Same gates as the price path, but an init or loader failure reports INTERNAL_ERROR while
     * every empty or failed SDK answer reports NO_FILL.
     */
    @SuppressLint("ObsoleteSdkInt")
    @Override
    public void loadAd(BidFetchListener listener) {
        super.loadAd(listener);
        LogUtil.debug("Noah-Core", TAG, new String[]{"native load ad send"});
        // Devices below API 16 fail at once with NO_FILL, before any request is reported or sent.
        if (Build.VERSION.SDK_INT < 16) {//SDK支持rom版本大于4.1
            onAdError(AdError.NO_FILL);
            LogUtil.debug("Noah-Core", TAG, new String[]{"not support rom api level"});
            return;
        }

        // If init failed or the loader is null, the load fails at once.
        if (TencentAdHelper.waitForInit() && businessLoader != null) {
            // The request is reported only after both gates pass, so gated failures are not
            // counted as requests.
            reportAdRequest();
            businessLoader.fetchNativeAd(fetchPriceFromSdk(), adnInfo.getPlacementId(),
                    new TencentBusinessLoader.IBusinessLoaderAdCallBack<List<NativeUnifiedADData>>() {
                        @Override
                        public void onAdLoaded(List<NativeUnifiedADData> list) {
                            // Only the first ad of the list is used; any further ads are dropped.
                            if (list == null || list.size() <= 0) {
                                onAdError(AdError.NO_FILL);
                                LogUtil.debug("Noah-Core", TAG, new String[]{"native ad no fill"});
                                return;
                            }
                            NativeUnifiedADData adData = list.get(0);
                            if (adData == null) {
                                onAdError(AdError.NO_FILL);
                                LogUtil.debug("Noah-Core", TAG, new String[]{"native ad is null"});
                                return;
                            }
                            // Stored before the product is built so that binding, getMediaView and
                            // resume all work on this same ad.
                            nativeAd = adData;
                            // The reflected JSON object feeds both the click tag and the ad JSON
                            // built with buildAdJsonByMode further down.
                            JSONObject H = TencentAdHelper.reflectJsonObject(adData, TencentAdHelper.H_PATH);
                            String clickTag = TencentAdHelper.getClickTag(H);
                            int adPatternType = TencentAdHelper.getAdPatternCode(adData);
                            AdProduct product = createBaseAdnProduct();
                            product.put(101, adData.getDesc());
                            product.put(102, TencentAdHelper.getActionText(context, adData.isAppAd()));
                            product.put(401, adData.isAppAd() ? 1 : 2);
                            // The logo drawable is looked up by name at runtime through
                            // ResourceUtil and decoded into a bitmap.
                            product.put(1012, BitmapFactory.decodeResource(context.getResources(), ResourceUtil.getDrawableId(context, "tencent_ad_logo")));
                            product.put(100, adData.getTitle());
                            product.put(1010, adPatternType);
                            product.put(110, clickTag);
                            product.put(104, adData.getAppScore());
                            product.put(105, getPriceFromData(adData));
                            product.put(106, TencentAdHelper.getCreateTypeCode(adPatternType, adData.isAppAd()));
                            if (StringUtil.isNotEmpty(adData.getIconUrl())) {
                                product.put(201, new SdkAssets.Image(adData.getIconUrl(), -1, -1));
                            }
                            List<SdkAssets.Image> imageList = new ArrayList<>();
                            // Pattern type 3 turns every URL from getImgList into an image with
                            // fixed 3:2 size and ratio 1.5; any other type uses the single image
                            // URL with its reported pixel size and ratio.
                            if (adData.getAdPatternType() == 3) {
                                List<String> urlList = adData.getImgList();
                                if (urlList != null) {
                                    for (String url : urlList) {
                                        imageList.add(new SdkAssets.Image(url, 3, 2, 1.5));
                                    }
                                }
                            } else {
                                imageList.add(new SdkAssets.Image(adData.getImgUrl(), adData.getPictureWidth(), adData.getPictureHeight(), TencentAdHelper.getAspectRatio(adData)));
                            }
                            product.put(301, imageList);
                            // Only pattern type 2 counts as video; this flag chooses between video
                            // and image preloading below.
                            boolean isVideo = adData.getAdPatternType() == 2;
                            product.put(526, isVideo);
                            product.put(1011, TencentAdHelper.buildAdJsonByMode(adPatternType, adData.isAppAd(), adData.getTitle(), imageList, H));
                            // The callbacks read the adAdapter field when the event fires, so they
                            // report to the adapter assigned just below, or to a newer one if the
                            // ad is loaded again.
                            adData.setNativeAdEventListener(new NativeADEventListener() {
                                @Override
                                public void onADExposed() {
                                    sendShowCallBack(adAdapter);
                                }

                                @Override
                                public void onADClicked() {
                                    sendClickCallBack(adAdapter);
                                }

                                @Override
                                public void onADError(com.qq.e.comm.util.AdError adError) {
                                }

                                @Override
                                public void onADStatusChanged() {
                                }
                            });
                            // Each successful load replaces adAdapter and appends it to adapters.
                            adAdapter = new TencentNativeAdAdapter(product, TencentNativeAdn.this, adRequest);
                            adapters.add(adAdapter);
                            // Both preload callbacks are empty, so the load result is sent without
                            // waiting for the cache and no matter whether caching fails.
                            if (isVideo) {
                                adData.preloadVideo(new VideoPreloadListener() {
                                    @Override
                                    public void onVideoCached() {

                                    }

                                    @Override
                                    public void onVideoCacheFailed(int i, String s) {

                                    }
                                });
                            } else {
                                ImageUtil.preloadImages(imageList, new ImageUtil.ImageLoadCallback() {
                                    @Override
                                    public void onLoadSuccess() {

                                    }

                                    @Override
                                    public void onLoadError() {

                                    }
                                });
                            }
                            // The receive notice goes out before verifyThenSendLoadResult, which
                            // gets the click tag read from the reflected JSON.
                            onAdReceive(true, false);

                            verifyThenSendLoadResult(clickTag);
                        }

                        @Override
                        public void onError(com.qq.e.comm.util.AdError adError) {
                            // The SDK's error code and message are only logged; the engine always
                            // sees NO_FILL.
                            onAdError(AdError.NO_FILL);
                            LogUtil.debug("Noah-Core", TAG, new String[]{"error: code = " + adError.getErrorCode() + " message = " + adError.getErrorMsg()});
                        }
                    });
        } else {
            onAdError(AdError.INTERNAL_ERROR);
        }
    }


    /**
     * Touching the listener class forces it to resolve, so a build without the SDK fails here with
     * NoClassDefFoundError instead of later.
     */
    @Override
    public final void checkoutAdnSdkBuildIn() {
        NativeADUnifiedListener.class.getName();
    }

    /**
     * Turns the varargs into a click-view list with no creative views; the overload below drops
     * the proxy and options and ends up here too.
     */
    @Override
    public void registerViewForInteraction(ViewGroup container, View... views) {
        registerViewForInteraction(container, Arrays.asList(views), null);
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, BaseMediaView proxy, AdInteractionOptions options, View... views) {
        registerViewForInteraction(container, views);
    }

    /**
     * Acts only on a loaded ad, an adapter and a NativeAdContainer such as getAdContainer returns;
     * any other container is ignored without an error.
     */
    @Override
    public void registerViewForInteraction(ViewGroup container, @NonNull List<View> clickViewList, @Nullable List<View> creativeViewList) {
        if (nativeAd != null && adAdapter != null && container instanceof NativeAdContainer) {
            NativeAdContainer nativeAdContainer = (NativeAdContainer) container;
            nativeAd.bindAdToView(context, nativeAdContainer, null, clickViewList);
            // The icon margin is adjusted only for closable products, with the rating value used
            // as the dp amount.
            if (adAdapter.getAdProduct().isClosable()) {
                adjustIconMargin(nativeAdContainer, adAdapter.getAdProduct().getRating());
            }
            if (mediaView != null) {
                VideoOption option = fetchPriceFromServer();
                nativeAd.bindMediaView(mediaView, option, new NativeADMediaListener() {

                    @Override
                    public void onVideoInit() {
                        //no operation
                    }

                    @Override
                    public void onVideoLoading() {
                        //no operation
                    }

                    @Override
                    public void onVideoLoaded(int i) {
                        //no operation
                    }

                    @Override
                    public void onVideoStart() {
                        LogUtil.debug("Noah-Core", TAG, new String[]{"native onVideoStart"});
                        // Each video callback passes the event to videoLifeCallback while it is
                        // set, and destroy clears it, then sends the matching event code to the
                        // adapter.
                        if (videoLifeCallback != null) {
                            videoLifeCallback.onVideoStart();
                        }
                        sendAdEventCallBack(adAdapter, 1, null);
                    }

                    @Override
                    public void onVideoPause() {
                        if (videoLifeCallback != null) {
                            videoLifeCallback.onVideoPause();
                        }
                        sendAdEventCallBack(adAdapter, 8, null);
                    }

                    @Override
                    public void onVideoResume() {
                        if (videoLifeCallback != null) {
                            videoLifeCallback.onVideoResume();
                        }
                        sendAdEventCallBack(adAdapter, 9, null);
                    }

                    @Override
                    public void onVideoCompleted() {
                        LogUtil.debug("Noah-Core", TAG, new String[]{"native onVideoCompleted"});
                        if (videoLifeCallback != null) {
                            videoLifeCallback.onVideoEnd();
                        }
                        sendAdEventCallBack(adAdapter, 4, null);
                    }

                    // Errors reach only videoLifeCallback; no adapter event is sent, unlike start,
                    // pause, resume and completion.
                    @Override
                    public void onVideoError(com.qq.e.comm.util.AdError adError) {
                        LogUtil.debug("Noah-Core", TAG, new String[]{"native onVideoError"});
                        if (videoLifeCallback != null) {
                            videoLifeCallback.onVideoError();
                        }
                    }

                    @Override
                    public void onVideoStop() {
                        LogUtil.debug("Noah-Core", TAG, new String[]{"native onVideoStop"});
                    }

                    @Override
                    public void onVideoClicked() {
                        //no operation
                    }

                    @Override
                    public void onVideoReady() {
                        //no operation
                    }
                });
            }
        }
    }


    @Override
    @Nullable
    public ViewGroup getAdContainer(boolean video) {
        // Returns a new container on every call; registerViewForInteraction needs this exact type
        // to bind.
        return new NativeAdContainer(context);
    }

    @Override
    @Nullable
    public View getMediaView() {
        // Interactive products get a new MediaView that is kept for binding; others get an
        // ImageMediaView over the product images, and the mediaView field is left as it was.
        if (nativeAd == null || adAdapter == null) return null;

        if (adAdapter.getAdProduct().isInteractive()) {
            mediaView = new MediaView(context);
            return mediaView;
        }
        return new ImageMediaView(context, adAdapter.getAdProduct().getImages());
    }

    @Override
    public void setNativeAdToAdIconView(View adIconView) {
        // Only ImageView targets are filled, which is what getAdIconView creates; the bitmap is
        // set only when loading succeeded and the bitmap exists and is not recycled.
        if (adAdapter != null && adIconView instanceof ImageView) {
            SdkAssets.Image image = adAdapter.getAdProduct().getLogoImage();
            if (image != null && StringUtil.isNotEmpty(image.getUrl())) {
                AdEngineBase.getGlobalConfig().getImgLoaderAdapter().loadImageBitmap(image.getUrl(), (ImageView) adIconView, ImageView.ScaleType.CENTER_CROP, new ImageBitmapListener() {
                    @Override
                    public void onImageFinish(String s, boolean b, Bitmap bitmap) {
                        if (b && bitmap != null && !bitmap.isRecycled()) {
                            ((ImageView) adIconView).setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds a fresh video option on every bind: cover image shown, progress bar hidden.
     */
    private static VideoOption fetchPriceFromServer() {
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(0); // 控制视频自动播放政策。
        builder.setNeedCoverImage(true); // 设置播放器在播放前，是否展示视频的封面图
        builder.setNeedProgressBar(false);
        return builder.build();
    }

    @Override
    @Nullable
    public View getAdIconView() {
        // A new ImageView each call; setNativeAdToAdIconView fills it with the logo.
        return new ImageView(context);
    }

    /**
     * Does nothing; the media view is bound in registerViewForInteraction.
     */
    @Override
    public void setNativeAdToMediaView(View mediaView) {
    }

    @Override
    public void setNativeAdToChoiceView(View adChoiceView) {

    }

    @Override
    @Nullable
    public View getAdChoicesView() {
        return null;
    }

    @Override
    public void destroyMediaView(View mediaView) {
        ////no operation
    }

    @Override
    public void destroyAdIconView(View iconView) {
        ////no operation
    }

    /**
     * Returns true for any view.
     */
    @Override
    public boolean calculateFriendlyObstructions(View view) {
        return true;
    }

    /**
     * The host's play, pause, replay and mute calls do nothing in this adn.
     */
    @Override
    public void play(View video) {
//        no operation

    }

    @Override
    public void pause(View video) {
//        no operation
    }

    @Override
    public void replay(View video) {
//        no operation

    }

    @Override
    public void setMute(View video, boolean mute) {
//        no operation
    }

    @Override
    public void unregister() {

    }

    /**
     * The video callback is cleared first so no late SDK video event reaches the host; a second
     * call finds the fields already null and does nothing more. adAdapter and businessLoader are
     * kept.
     */
    @Override
    public void destroy() {
        videoLifeCallback = null;
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        if (lifeCycle != null) {
            ActivityLifecycleDispatcher.getInstance().removeListener(lifeCycle);
            lifeCycle = null;
        }
        mediaView = null;
    }

    /**
     * Looks only at the container's last child. If it is an ImageView with FrameLayout params and
     * no positive bottom margin, the margin becomes the rating in dp, so a rating of 4 gives
     * dpToPx(4); an existing positive margin is kept.
     */
    private static void adjustIconMargin(@NonNull NativeAdContainer adContainer, int adRating) {
        if (adContainer.getChildCount() <= 0) {
            return;
        }
        View view = adContainer.getChildAt(adContainer.getChildCount() - 1);
        if (view instanceof ImageView) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams flLp = (FrameLayout.LayoutParams) params;
                if (flLp.bottomMargin <= 0) {
                    flLp.bottomMargin = DisplayUtils.dpToPx(view.getContext(), adRating);
                    view.setLayoutParams(params);
                }
            }
        }
    }

    // Resumes the native ad when its activity comes back to the foreground.
    private void fetchPriceFromConfig() {
        if (nativeAd != null) {
            nativeAd.resume();
        }
    }
}
