/*
 * Adapts a Pangolin feed ad to the engine's native ad interface. The constructor starts SDK
 * initialization and creates a native business loader. fetchPriceFromAdBody asks that loader for a
 * bid price. loadAd fetches the ad, rejects unusable image modes and interaction types, copies the
 * assets into an AdProduct wrapped in a NativeAdapter, and attaches download and video listeners
 * that forward events. The feedAd and adAdapter fields are shared state for the later view and
 * interaction calls, which return null or do nothing until a load has succeeded.
 */
package com.elravo.adn.pangolin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.elravo.api.AdError;
import com.elravo.api.delegate.ImageBitmapListener;
import com.elravo.sdk.business.ad.AdContainerView;
import com.elravo.sdk.business.ad.AdInteractionOptions;
import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.ad.BaseMediaView;
import com.elravo.sdk.business.ad.SdkAssets;
import com.elravo.sdk.business.adn.AdnPrice;
import com.elravo.sdk.business.adn.VideoAdn;
import com.elravo.sdk.business.adn.adapter.NativeAdapter;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Extends VideoAdn, from which it inherits adAdapter, adapters, priceInfo, videoLifeCallback,
 * context, adRequest and the report and callback helpers used below.
 */
public class PangolinNativeAdn extends VideoAdn {

    private static final String TAG = "PangolinNativeAdn";

    /**
     * Assigned only in onAdLoaded, after every rejection check has passed; each method that uses
     * it checks it for null first.
     */
    @Nullable
    private TTFeedAd feedAd;

    /**
     * Created in the constructor and cleared by destroy. canFillAdAtOnce, fetchPriceFromAdBody and
     * loadAd all treat null as unable to load.
     */
    @Nullable
    private PangolinBusinessLoader.NativeBusinessLoader nativeLoader;

    public PangolinNativeAdn(AdnInfo adnInfo, AdTask task) {
        super(adnInfo, task);
        // Initialization is started here, and the price and load paths later check
        // PangolinUtil.waitForInit before sending anything to the SDK.
        PangolinUtil.initSdk(AdEngineBase.getApplicationContext(), this.adnInfo.getAdnAppKey(), this.adnInfo.getAppName());
        nativeLoader = new PangolinBusinessLoader.NativeBusinessLoader();
    }

    @Override
    public final void checkoutAdnSdkBuildIn() {
        // Touches a Pangolin SDK class so that a missing SDK fails here with NoClassDefFoundError
        // instead of later, during a load.
        TTAdNative.FeedAdListener.class.getName();
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, View... clickViews) {
        // Delegates with a null creative list, so the SDK receives only the click views.
        registerViewForInteraction(container, Arrays.asList(clickViews), null);
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, BaseMediaView mediaView, AdInteractionOptions options, View... clickViews) {
        // The media view and options are ignored; only the container and click views reach the
        // SDK.
        registerViewForInteraction(container, clickViews);
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, @NonNull List<View> clickViews, @Nullable List<View> creativeViews) {
        // Every click view is appended to creativeViews unless already present, mutating the
        // caller's list in place; a null creativeViews is passed to the SDK as null.
        if (creativeViews != null) {
            for (View creativeView : clickViews) {
                if (!creativeViews.contains(creativeView)) {
                    creativeViews.add(creativeView);
                }
            }
        }
        // Needs both a loaded feed ad and its adapter, so before a successful load this method
        // does nothing.
        if (feedAd != null && adAdapter != null) {
            // For closable products the rating is used as a bottom margin in dp on the last child
            // container, for example rating 12 becomes DisplayUtils.dpToPx(context, 12).
            if (adAdapter.getAdProduct().isClosable()) {
                int rating = adAdapter.getAdProduct().getRating();
                applyBottomMargin(container, rating);
            }
            // Ordinary and creative clicks both send the same click callback, and onAdShow sends
            // the show callback.
            feedAd.registerViewForInteraction(container, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd ad) {
                    sendClickCallBack(adAdapter);
                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ad) {
                    sendClickCallBack(adAdapter);
                }

                @Override
                public void onAdShow(TTNativeAd ad) {
                    sendShowCallBack(adAdapter);
                }
            });
        }
    }

    @Override
    public void unregister() {
        // 默认实现不处理
    }

    /**
     * 获取广告标识 View
     *
     * @return 显示广告标识图的 ImageView，没有标识图时为 null。
     */
    @Override
    @Nullable
    public View getAdChoicesView() {
        // The ImageView is built before the check; when the adapter or its logo bitmap is missing,
        // null is returned instead.
        ImageView imageView = new ImageView(context);
        if (adAdapter != null) {
            Bitmap adLogoBitmap = adAdapter.getAdProduct().getLogoBitmap();
            if (adLogoBitmap != null) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageBitmap(adLogoBitmap);
                return imageView;
            }
        }
        return null;
    }

    @Override
    public void setNativeAdToChoiceView(View choiceView) {

    }

    @Override
    public void setNativeAdToMediaView(View mediaView) {

    }

    /**
     * 返回广告素材 View：视频广告为 PangolinMediaView，其他为 ImageMediaView。
     */
    @Override
    @Nullable
    public View getMediaView() {
        // Uses the same image-mode test as isVideoAd in loadAd, and builds a new view on every
        // call.
        if (feedAd != null && adAdapter != null) {
            if (feedAd.getImageMode() != 5
                    && feedAd.getImageMode() != 15) {
                // 非视频广告
                return new ImageMediaView(context, adAdapter.getAdProduct().getImages());
            } else {
                // 视频广告
                return new PangolinMediaView(context, feedAd.getAdView(), feedAd.getVideoCoverImage());
            }
        }
        return null;
    }

    @Override
    public void destroyMediaView(View mediaView) {

    }

    @Override
    public void play(View mediaView) {
    }

    @Override
    public void pause(View mediaView) {
    }

    @Override
    public void replay(View mediaView) {
    }

    @Override
    public void setMute(View mediaView, boolean isMute) {
    }

    /**
     * Drops only the video callback and loader; feedAd and adAdapter stay set, but afterwards
     * canFillAdAtOnce returns false and price or load calls report errors.
     */
    @Override
    public void destroy() {
        videoLifeCallback = null;
        nativeLoader = null;
    }

    @Override
    @Nullable
    public View getAdIconView() {
        // Returns an empty ImageView, whose image is filled later by setNativeAdToAdIconView.
        return new ImageView(context);
    }

    @Override
    public void setNativeAdToAdIconView(final View adIconView) {
        // Loads only into an ImageView and only when the logo image has a non-empty URL; otherwise
        // the view is left unchanged.
        if (adAdapter != null && adIconView instanceof ImageView) {
            SdkAssets.Image logoImage = adAdapter.getAdProduct().getLogoImage();
            if (logoImage != null && StringUtil.isNotEmpty(logoImage.getUrl())) {
                AdEngineBase.getGlobalConfig().getImgLoaderAdapter().loadImageBitmap(logoImage.getUrl(),
                        (ImageView) adIconView,
                        ImageView.ScaleType.CENTER_CROP, new ImageBitmapListener() {
                            @Override
                            public void onImageFinish(String url, boolean isSucceed, Bitmap bitmap) {
                                // The bitmap is applied only on success and only when it is
                                // non-null and not recycled.
                                if (isSucceed && bitmap != null && !bitmap.isRecycled()) {
                                    ((ImageView) adIconView).setImageBitmap(bitmap);
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void destroyAdIconView(View adIconView) {

    }

    /**
     * Chooses the Context for SDK requests: the request's Activity if its reference still holds
     * one, otherwise the application context. Both the price path and the load path use it.
     */
    private Context fetchPriceFromSdk() {
        Activity activity = null;
        if (adRequest.activityRef != null) {
            activity = adRequest.activityRef.get();
        }
        if (activity != null) {
            return activity;
        } else {
            return AdEngineBase.getApplicationContext();
        }
    }

    @Override
    public boolean canFillAdAtOnce() {
        // Copied into a local so that the null check and the isAdReady call see the same loader
        // even if destroy clears the field in between.
        PangolinBusinessLoader.NativeBusinessLoader loader = nativeLoader;
        return loader != null && loader.isAdReady();
    }

    /**
     * A price already known to the base class wins when it is positive; otherwise the ad's media
     * extra info is used, which gives -1.0 when no price is found.
     */
    private double extractAdPrice(@NonNull TTFeedAd ad) {
        double price;
        if (getPrice() > 0) {
            price = getPrice();
        } else {
            price = extraMediaData(ad);
        }
        return price;
    }

    /**
     * Accepts only an Integer "price" entry, so 350 gives 350.0, while a missing map, a missing
     * key or any other type gives -1.0.
     */
    private double extraMediaData(@NonNull TTFeedAd ad) {
        Map<String, Object> mediaExtraInfo = ad.getMediaExtraInfo();
        if (mediaExtraInfo != null) {
            Object price = mediaExtraInfo.get("price");
            if (price instanceof Integer) {
                return (int) price;
            }
        }
        return -1.0;
    }

    @Override
    public final boolean fetchPriceFromAdBody() {
        super.fetchPriceFromAdBody();
        // If initialization did not complete, the price request fails at once. Every path returns
        // true, and the outcome is delivered through onPriceReceive or onPriceError.
        if (!PangolinUtil.waitForInit()) {
            onPriceError();
            return true;
        }
        PangolinBusinessLoader.NativeBusinessLoader loader = nativeLoader;
        if (loader != null) {
            loader.fetchNativePrice(fetchPriceFromSdk(), adnInfo.getPlacementId(), new PangolinBusinessLoader.IBusinessLoaderPriceCallBack<List<TTFeedAd>>() {

                @Override
                public void onPriceCallBack(List<TTFeedAd> ads) {
                    if (ads != null && !ads.isEmpty()) {
                        // Only the first returned ad is priced. A price of zero or less leaves
                        // priceInfo untouched, so the error path follows unless priceInfo was
                        // already set earlier.
                        TTFeedAd ad = ads.get(0);
                        if (ad != null) {
                            double extractAdPrice = extractAdPrice(ad);
                            if (extractAdPrice > 0) {
                                // Recorded as an RMB price with empty extra fields.
                                priceInfo = new AdnPrice(extractAdPrice, "RMB", "", "");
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
        return true;
    }

    @Override
    public void loadAd(BidFetchListener fetchNoahBiddingListener) {
        super.loadAd(fetchNoahBiddingListener);
        LogUtil.i("Noah-Core", TAG, "pangolin native start load");
        // Needs both a completed initialization and a live loader; otherwise the load ends with
        // INTERNAL_ERROR and no request is reported.
        if (PangolinUtil.waitForInit() && nativeLoader != null) {
            reportAdRequest();
            nativeLoader.fetchNativeAd(fetchPriceFromSdk(), adnInfo.getPlacementId(), new PangolinBusinessLoader.IBusinessLoaderAdCallBack<List<TTFeedAd>>() {

                @Override
                public void onAdLoaded(List<TTFeedAd> ads) {
                    // An empty list, a null first ad, an unmapped image mode and two interaction
                    // types each end in an error and return before feedAd is assigned, so a
                    // rejected ad never reaches the view methods.
                    if (ads == null || ads.isEmpty()) {
                        onAdError(AdError.NO_FILL);
                        LogUtil.i("Noah-Core", TAG, "pangolin load native ads empty");
                        return;
                    }
                    TTFeedAd ad = ads.get(0);
                    if (ad == null) {
                        onAdError(AdError.NO_FILL);
                        LogUtil.i("Noah-Core", TAG, "pangolin load native ad empty");
                        return;
                    }
                    final int imageMode = ad.getImageMode();
                    // A negative mapping result rejects the ad as INTERNAL_ERROR rather than
                    // NO_FILL.
                    int androidAdStyle = PangolinUtil.toNoahAdType(imageMode);
                    if (androidAdStyle < 0) {
                        onAdError(AdError.INTERNAL_ERROR);
                        LogUtil.i("Noah-Core", TAG, "pangolin load native mode error");
                        return;
                    }
                    final int interactionType = ad.getInteractionType();
                    // Interaction types 5 and -1 are rejected in the same way.
                    if (interactionType == 5
                            || interactionType == -1) {
                        onAdError(AdError.INTERNAL_ERROR);
                        LogUtil.i("Noah-Core", TAG, "pangolin load native interactionType error");
                        return;
                    }
                    feedAd = ad;
                    String adId = PangolinUtil.getAdId(ad);

                    // Fills the product under the engine's numeric keys. Key 1012 holds the
                    // bundled noah_pangolin_logo drawable decoded to a Bitmap, and key 401 is 1
                    // when the interaction type is 4 and 2 otherwise.
                    AdProduct product = createBaseAdnProduct();
                    product.put(101, feedAd.getDescription());
                    product.put(100, feedAd.getTitle());
                    product.put(1012, BitmapFactory.decodeResource(context.getResources(), ResourceUtil.getDrawableId(context, "noah_pangolin_logo")));
                    product.put(1010, androidAdStyle);
                    product.put(102, PangolinUtil.getActionText(context, interactionType));
                    product.put(401, interactionType == 4 ? 1 : 2);
                    product.put(104, feedAd.getAppScore());
                    // Follows the same rule as the bid path: the base price if positive, else the
                    // media extra price, else -1.0.
                    product.put(105, extractAdPrice(ad));
                    product.put(110, adId);

                    TTImage adIcon = feedAd.getIcon();
                    if (adIcon != null) {
                        // The icon entry is written only when the SDK supplies an icon.
                        product.put(201, new SdkAssets.Image(adIcon.getImageUrl(), adIcon.getWidth(), adIcon.getHeight()));
                    }

                    // Each image carries the aspect ratio derived from the image mode. The list is
                    // stored under key 301 only when the SDK list is non-null, but the possibly
                    // empty list is still passed to buildAdData and to the preload below.
                    List<SdkAssets.Image> images = new ArrayList<>();
                    List<TTImage> pangolinImgList = feedAd.getImageList();
                    if (pangolinImgList != null) {
                        for (TTImage img : pangolinImgList) {
                            images.add(new SdkAssets.Image(img.getImageUrl(), img.getWidth(), img.getHeight(), PangolinUtil.getAspectRatio(imageMode)));
                        }
                        product.put(301, images);
                    }
                    product.put(527, feedAd.getSource());

                    // Chooses between attaching the video listener and preloading images further
                    // down.
                    boolean isVideoAd = imageMode == 5 || imageMode == 15;
                    product.put(526, isVideoAd);
                    product.put(106, PangolinUtil.getAdStyle(imageMode, interactionType));
                    JSONObject monitorObject = PangolinUtil.getMonitorJson(adId);

                    product.put(1011, PangolinUtil.buildAdData(androidAdStyle, interactionType, feedAd.getTitle(), feedAd.getSource(), images, monitorObject));

                    // The adapter is created only after the product is complete. The listeners
                    // below read the adAdapter field when they fire, so they report to whichever
                    // adapter is current at that moment.
                    adAdapter = new NativeAdapter(product, PangolinNativeAdn.this, adRequest);
                    adapters.add(adAdapter);

                    // Idle, failed and finished downloads are forwarded as ad events 5, 6 and 7;
                    // active, paused and installed are only logged.
                    feedAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            LogUtil.i("Noah-Core", TAG, "pangolin native ad click apk download start");
                            sendAdEventCallBack(adAdapter, 5, null);
                        }

                        @Override
                        public void onDownloadActive(long l, long l1, String s, String s1) {
                            LogUtil.i("Noah-Core", TAG, "pangolin native ad click apk active");
                        }

                        @Override
                        public void onDownloadPaused(long l, long l1, String s, String s1) {
                            LogUtil.i("Noah-Core", TAG, "pangolin native ad click apk paused");
                        }

                        @Override
                        public void onDownloadFailed(long l, long l1, String s, String s1) {
                            LogUtil.i("Noah-Core", TAG, "pangolin native ad click apk download failed");
                            sendAdEventCallBack(adAdapter, 6, null);
                        }

                        @Override
                        public void onDownloadFinished(long l, String s, String s1) {
                            LogUtil.i("Noah-Core", TAG, "pangolin native ad click apk download finished");
                            sendAdEventCallBack(adAdapter, 7, null);
                        }

                        @Override
                        public void onInstalled(String s, String s1) {
                            LogUtil.i("Noah-Core", TAG, "pangolin native ad click apk installed");
                        }
                    });

                    if (isVideoAd) {
                        //设置视频播放监听
                        feedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                            @Override
                            public void onVideoError(int errorCode, int extraCode) {
                                // Each video callback notifies videoLifeCallback if it is still
                                // set, since destroy clears it, and then sends an ad event with
                                // its own code.
                                if (videoLifeCallback != null) {
                                    videoLifeCallback.onVideoError();
                                }
                            }

                            @Override
                            public void onVideoAdStartPlay(TTFeedAd ad) {
                                if (videoLifeCallback != null) {
                                    videoLifeCallback.onVideoStart();
                                }
                                sendAdEventCallBack(adAdapter, 1, null);
                            }

                            @Override
                            public void onVideoAdPaused(TTFeedAd ad) {
                                if (videoLifeCallback != null) {
                                    videoLifeCallback.onVideoPause();
                                }
                                sendAdEventCallBack(adAdapter, 8, null);
                            }

                            @Override
                            public void onVideoAdContinuePlay(TTFeedAd ad) {
                                if (videoLifeCallback != null) {
                                    videoLifeCallback.onVideoResume();
                                }
                                sendAdEventCallBack(adAdapter, 9, null);
                            }

                            @Override
                            public void onProgressUpdate(long l, long l1) {
                                if (videoLifeCallback != null) {
                                    videoLifeCallback.onProgress(l, l1);
                                }
                                // Progress is position divided by duration, so 3000 of 15000 gives
                                // 0.2; a duration of zero or less sends 0.
                                float progress = 0;
                                if (l1 > 0) {
                                    progress = l * (1.0f) / l1;
                                }
                                sendAdEventCallBack(adAdapter, 2, progress);
                            }

                            @Override
                            public void onVideoLoad(TTFeedAd ttFeedAd) {
                            }

                            @Override
                            public void onVideoAdComplete(TTFeedAd ad) {
                                if (videoLifeCallback != null) {
                                    videoLifeCallback.onVideoEnd();
                                }
                                sendAdEventCallBack(adAdapter, 4, null);
                            }
                        });
                    } else {
                        // Both preload callbacks are empty, so the load result below does not wait
                        // for the images.
                        ImageUtil.preloadImages(images, new ImageUtil.ImageLoadCallback() {
                            @Override
                            public void onLoadSuccess() {

                            }

                            @Override
                            public void onLoadError() {

                            }
                        });
                    }

                    // Receipt and verification run only after the adapter and all listeners are in
                    // place.
                    onAdReceive(true, false);
                    verifyThenSendLoadResult(adId);
                }

                @Override
                public void onError(int errorCode, String msg) {
                    // Every SDK error is reported as NO_FILL; the error code and message go only
                    // to the log.
                    onAdError(AdError.NO_FILL);
                    LogUtil.i("Noah-Core", TAG, "pangolin native error: code = " + errorCode + " message = " + msg);
                }
            });
        } else {
            onAdError(AdError.INTERNAL_ERROR);
            LogUtil.i("Noah-Core", TAG, "pangolin native is not initialized");
        }
    }

    /**
     * Considers only the container's last child, and only when it is an AdContainerView with
     * FrameLayout params whose bottom margin is not yet positive, so repeated registrations do not
     * change a margin that is already set.
     */
    private static void applyBottomMargin(@NonNull ViewGroup container, int rating) {
        if (container.getChildCount() <= 0) {
            return;
        }
        View alreadyView = container.getChildAt(container.getChildCount() - 1);
        if (alreadyView instanceof AdContainerView) {
            ViewGroup.LayoutParams layoutParams = alreadyView.getLayoutParams();
            if (layoutParams instanceof FrameLayout.LayoutParams && ((FrameLayout.LayoutParams) layoutParams).bottomMargin <= 0) {
                ((FrameLayout.LayoutParams) layoutParams).bottomMargin = DisplayUtils.dpToPx(container.getContext(), rating);
                alreadyView.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public boolean calculateFriendlyObstructions(View adMediaView) {
        // Returns true without registering any obstruction views.
        return true;
    }
}
