/*
 * Connects Px native ads to the SDK's VideoAdn contract. The constructor registers an activity
 * lifecycle listener, initializes PxHelper and creates a NativeBusinessLoader.
 * fetchPriceFromAdBody asks that loader for a price. loadAd fetches the ad, keeps the first
 * PxNativeInfo, builds an AdProduct and a PxNativeAdAdapter, and routes Px exposure, click and
 * video callbacks to the inherited show, click and event senders. View binding, icon and media
 * methods read the stored nativeInfo and adAdapter, so they do nothing useful before a load
 * succeeds. destroy releases all three held objects, after which pricing and loading report
 * errors.
 */
package com.elravo.adn.px;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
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
import com.elravo.sdk.ui.ImageMediaView;
import com.elravo.sdk.util.ImageUtil;
import com.elravo.sdk.util.LogUtil;
import com.elravo.sdk.util.ResourceUtil;
import com.elravo.sdk.util.StringUtil;
import com.renrimex.family.client.PxActionListener;
import com.renrimex.family.client.PxError;
import com.renrimex.family.client.PxLoadListener;
import com.renrimex.family.client.PxMediaListener;
import com.renrimex.family.client.PxNativeInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class PxNativeAdn extends VideoAdn {
    private static final String logTag = "PxNativeAdn";
    /**
     * Set only when loadAd receives a non-null first entry, and cleared by destroy; view binding,
     * media view creation and resume forwarding all depend on it.
     */
    @Nullable
    private PxNativeInfo nativeInfo;
    /**
     * Created in the constructor and nulled by destroy; every price, load and readiness path
     * checks it for null first.
     */
    @Nullable
    private PxBusinessLoader.NativeBusinessLoader businessLoader;
    /**
     * Kept so destroy can remove the same listener from the dispatcher singleton; the listener
     * refers back to this object only through a weak reference.
     */
    @Nullable
    private ActivityLifeCycle lifeCycle;

    public PxNativeAdn(AdnInfo adnInfo, AdTask adTask) {
        super(adnInfo, adTask);
        // The activity stays null when the task has no reference or the reference is cleared; the
        // listener then never forwards a resume.
        Activity activity = null;
        if (adTask.activityRef != null) {
            activity = adTask.activityRef.get();
        }
        lifeCycle = new ActivityLifeCycle(this, activity);
        // Each instance adds its own listener, which stays registered until destroy removes it.
        ActivityLifecycleDispatcher.getInstance().addListener(lifeCycle);
        // The task's activity reference, which may be null, is passed as is along with the OAID
        // from the engine's SDK config.
        PxHelper.init(adTask.activityRef, adTask.engine.getSdkConfig().getOaid());
        businessLoader = new PxBusinessLoader.NativeBusinessLoader();
    }

    @Override
    public final void checkoutAdnSdkBuildIn() {
        // Naming a Px class makes the runtime resolve it, so this throws NoClassDefFoundError when
        // the Px SDK is missing from the build.
        PxLoadListener.class.getName();
    }

    @Override
    public boolean canFillAdAtOnce() {
        // False after destroy, because the loader is null by then.
        return businessLoader != null && businessLoader.isAdReady();
    }

    @Override
    public final boolean fetchPriceFromAdBody() {
        super.fetchPriceFromAdBody();
        if (businessLoader != null) {
            // When the Px SDK is not initialized, the price fails at once; the method still
            // returns true, as it does on every path.
            if (!PxHelper.isInitialized()) {
                onPriceError();
                return true;
            }
            businessLoader.fetchNativePrice(context, adnInfo.getPlacementId(), new PxBusinessLoader.IBusinessLoaderPriceCallBack<List<PxNativeInfo>>() {
                @Override
                public void onPriceCallBack(List<PxNativeInfo> pxNativeInfos) {
                    // Only the presence of a non-null first entry is checked; the price itself
                    // comes from getPrice(), in RMB with empty extra fields.
                    if (pxNativeInfos != null && !pxNativeInfos.isEmpty() && pxNativeInfos.get(0) != null) {
                        priceInfo = new AdnPrice(getPrice(), "RMB", "", "");
                    }
                    // The receive-or-error choice reads the priceInfo field rather than the list,
                    // so it follows whatever that field holds once the list check has run.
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
    public void loadAd(BidFetchListener bidFetchListener) {
        super.loadAd(bidFetchListener);
        // Loading needs both an initialized Px SDK and a live loader; otherwise it fails at once
        // with INTERNAL_ERROR and reports no request.
        if (PxHelper.isInitialized() && businessLoader != null) {
            reportAdRequest();
            businessLoader.fetchNativeAd(context, adnInfo.getPlacementId(), new PxBusinessLoader.IBusinessLoaderAdCallBack<List<PxNativeInfo>>() {
                @Override
                public void onAdLoaded(List<PxNativeInfo> pxNativeInfos) {
                    if (pxNativeInfos != null && !pxNativeInfos.isEmpty()) {
                        // Only the first ad is used, and any later entries are ignored; a null
                        // first entry counts as no fill.
                        PxNativeInfo info = pxNativeInfos.get(0);
                        if (info == null) {
                            onAdError(AdError.NO_FILL);
                            LogUtil.log("Noah-Core", logTag, new String[]{"native ad is null"});
                            return;
                        }
                        nativeInfo = info;
                        AdProduct adProduct = buildAdProduct(info);
                        // The new adapter replaces the inherited adAdapter field and is also
                        // appended to adapters.
                        adAdapter = new PxNativeAdAdapter(adProduct, PxNativeAdn.this, adRequest);
                        adapters.add(adAdapter);
                        // These callbacks read the adAdapter field when they fire, not when they
                        // are created, so a later load that replaces the field changes which
                        // adapter they report on.
                        info.setNativeActionListener(new PxActionListener() {
                            @Override
                            public void onExposure() {
                                LogUtil.log("Noah-Core", logTag, new String[]{"onAdExposure"});
                                sendShowCallBack(adAdapter);
                            }

                            @Override
                            public void onClick() {
                                LogUtil.log("Noah-Core", logTag, new String[]{"onAdClicked"});
                                sendClickCallBack(adAdapter);
                            }

                            @Override
                            public void onError(PxError pxError) {
                                // An error after a successful load reports INTERNAL_ERROR, while a
                                // failed fetch reports NO_FILL.
                                onAdError(AdError.INTERNAL_ERROR);
                                LogUtil.log("Noah-Core", logTag, new String[]{"onAdError", "error code:" + pxError.getErrorCode()});
                            }
                        });
                        // Video posters get media callbacks; every other poster type preloads its
                        // images instead.
                        if (getVideoEventName(info.getPosterType())) {
                            info.setMediaListener(new PxMediaListener() {
                                @Override
                                public void onVideoStart() {
                                    LogUtil.log("Noah-Core", logTag, new String[]{"onVideoStart"});
                                    // Each video callback forwards to videoLifeCallback when one
                                    // is set, then sends the SDK event code shown; completion
                                    // sends only the event, and an error sends only the lifecycle
                                    // notice.
                                    if (videoLifeCallback != null) {
                                        videoLifeCallback.onVideoStart();
                                    }
                                    sendAdEventCallBack(adAdapter, 1, null);
                                }

                                @Override
                                public void onVideoPause() {
                                    LogUtil.log("Noah-Core", logTag, new String[]{"onVideoPause"});
                                    if (videoLifeCallback != null) {
                                        videoLifeCallback.onVideoPause();
                                    }
                                    sendAdEventCallBack(adAdapter, 8, null);
                                }

                                @Override
                                public void onVideoResume() {
                                    LogUtil.log("Noah-Core", logTag, new String[]{"onVideoResume"});
                                    if (videoLifeCallback != null) {
                                        videoLifeCallback.onVideoResume();
                                    }
                                    sendAdEventCallBack(adAdapter, 9, null);
                                }

                                @Override
                                public void onVideoComplete() {
                                    LogUtil.log("Noah-Core", logTag, new String[]{"onVideoCompleted"});
                                    sendAdEventCallBack(adAdapter, 4, null);
                                }

                                @Override
                                public void onVideoError(PxError pxError) {
                                    LogUtil.log("Noah-Core", logTag, new String[]{"onVideoError"});
                                    if (videoLifeCallback != null) {
                                        videoLifeCallback.onVideoError();
                                    }
                                }
                            });
                        } else {
                            // Both preload callbacks are empty, so the image outcome never changes
                            // the load result, which is reported just below without waiting.
                            ImageUtil.preloadImages(adProduct.getImages(), new ImageUtil.ImageLoadCallback() {
                                @Override
                                public void onLoadSuccess() {
                                }

                                @Override
                                public void onLoadError() {
                                }
                            });
                        }
                        // The receive notice is sent before the load result is verified and sent
                        // with an empty string.
                        onAdReceive(true, false);
                        verifyThenSendLoadResult("");
                    } else {
                        // A null or empty list is reported as no fill.
                        onAdError(AdError.NO_FILL);
                        LogUtil.log("Noah-Core", logTag, new String[]{"native ad no fill"});
                    }
                }

                @Override
                public void onError(PxError pxError) {
                    onAdError(AdError.NO_FILL);
                    LogUtil.log("Noah-Core", logTag, new String[]{"onAdError", "error code:" + pxError.getErrorCode()});
                }
            });
        } else {
            onAdError(AdError.INTERNAL_ERROR);
        }
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, View... clickViewList) {
        // The varargs become a fixed-size list, and no creative views are passed.
        registerViewForInteraction(container, Arrays.asList(clickViewList), null);
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, @NonNull List<View> clickViewList, @Nullable List<View> creativeViewList) {
        // Binding needs a live activity, a loaded nativeInfo and an adapter; otherwise the call
        // silently does nothing.
        if ((adRequest.activityRef == null ? null : (Activity) adRequest.activityRef.get()) != null && nativeInfo != null && adAdapter != null) {
            // Zero-by-zero layout params are handed to the Px SDK's bindAdView.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(0, 0);
            // The container's parent is read before binding, and the returned ad view is added to
            // that parent rather than inside the container.
            ViewGroup parent = (ViewGroup) container.getParent();
            View adView = nativeInfo.bindAdView(container, clickViewList, layoutParams);
            if (adView != null && parent != null) {
                // The view is detached from any current parent first, because addView throws
                // IllegalStateException for a view that already has one.
                ViewParent viewParent = adView.getParent();
                if (viewParent != null) {
                    ((ViewGroup) viewParent).removeView(adView);
                }
                parent.addView(adView);
            }
        }
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, BaseMediaView mediaView, AdInteractionOptions options, View... clickViews) {
        // The media view and options are ignored; only the container and click views are bound.
        registerViewForInteraction(container, clickViews);
    }

    @Override
    public void unregister() {
    }

    @Override
    @Nullable
    public ViewGroup getAdContainer(boolean isExpressAd) {
        // Each call returns a new empty FrameLayout, whatever isExpressAd is.
        return new FrameLayout(context);
    }

    @Override
    public void setNativeAdToAdIconView(View iconView) {
        // Only ImageView targets are filled, and the logo comes from the loaded product, not from
        // the Px ad directly.
        if (adAdapter != null && iconView instanceof ImageView) {
            AdProduct adProduct = adAdapter.getAdProduct();
            SdkAssets.Image logoImage = adProduct.getLogoImage();
            if (logoImage != null && StringUtil.isNotEmpty(logoImage.getUrl())) {
                AdEngineBase.getGlobalConfig().getImgLoaderAdapter().loadImageBitmap(logoImage.getUrl(), (ImageView) iconView, ImageView.ScaleType.CENTER_CROP, new ImageBitmapListener() {
                    @Override
                    public void onImageFinish(String imgUrl, boolean succeeded, Bitmap bitmap) {
                        // The loader callback sets the bitmap itself, and skips failed, null or
                        // recycled bitmaps.
                        if (succeeded && bitmap != null && !bitmap.isRecycled()) {
                            ((ImageView) iconView).setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }
    }

    @Override
    public View getAdIconView() {
        // Each call creates a new blank ImageView; setNativeAdToAdIconView fills it later.
        return new ImageView(context);
    }

    @Override
    public void destroyAdIconView(View iconView) {

    }

    @Override
    public boolean calculateFriendlyObstructions(View friendlyObstructionView) {
        return true;
    }

    @Override
    public void setNativeAdToMediaView(View mediaView) {
    }

    @Override
    @Nullable
    public View getMediaView() {
        // Null before a load or after destroy; video posters get the Px SDK's own media view, and
        // the rest get an ImageMediaView over the product images.
        if (nativeInfo != null && adAdapter != null) {
            if (getVideoEventName(nativeInfo.getPosterType()))
                return nativeInfo.getMediaView(context);
            return new ImageMediaView(context, adAdapter.getAdProduct().getImages());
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
    public void setMute(View mediaView, boolean isMute) {
    }

    @Override
    public void replay(View mediaView) {

    }

    @Override
    public void setNativeAdToChoiceView(View choicesView) {

    }

    @Override
    @Nullable
    public View getAdChoicesView() {
        return null;
    }

    // Poster types 8 and 7 carry video content.
    private static boolean getVideoEventName(int posterType) {
        return posterType == 8 || posterType == 7;
    }

    private AdProduct buildAdProduct(@NonNull PxNativeInfo nativeInfo) {
        // Info type 1 counts as a download ad and drives the CTA text, the native type and key
        // 401; for example, infoType 1 stores 1 there and any other value stores 2.
        AdProduct product = createBaseAdnProduct();
        product.put(101, nativeInfo.getDesc());
        boolean isDownload = nativeInfo.getInfoType() == 1;
        String ctaText = PxHelper.getCtaText(context, isDownload);
        product.put(102, ctaText);
        // The logo drawable is looked up by name at runtime, then decoded to a bitmap.
        product.put(1012, BitmapFactory.decodeResource(context.getResources(), ResourceUtil.getDrawableId(context, "noah_sdk_px_ad_logo")));
        product.put(401, isDownload ? 1 : 2);
        product.put(100, nativeInfo.getTitle());
        // A random UUID gives each built product its own id, so two loads never share one.
        product.put(110, UUID.randomUUID().toString());
        product.put(105, getPrice());
        product.put(106, PxHelper.getNativeType(isDownload));

        // The ad type is derived from the poster type and also picks the image ratio below.
        int adType = PxHelper.getAdType(nativeInfo.getPosterType());
        product.put(1010, adType);
        String iconStr = nativeInfo.getIcon();
        if (StringUtil.isNotEmpty(iconStr)) {
            // An icon is added only for a non-empty URL, with -1 for both unknown dimensions.
            product.put(201, new SdkAssets.Image(iconStr, -1, -1));
        }
        List<SdkAssets.Image> images = new ArrayList<>();
        // Poster type 2 adds one image per cover with fixed 25 by 38 sizes and ratio 3 / 2.0f =
        // 1.5; null covers leave the list empty.
        if (nativeInfo.getPosterType() == 2) {
            final List<String> covers = nativeInfo.getCovers();
            if (covers != null) {
                for (String cover : covers) {
                    images.add(new SdkAssets.Image(cover, 25, 38, 3 / 2.0f));
                }
            }

        } else {
            // An empty main cover falls back to the first cover, so a main of "" with covers [a,
            // b] yields a; with neither, the empty value is still added.
            String mainImage = nativeInfo.getMainCover();
            if (StringUtil.isEmpty(mainImage)) {
                final List<String> covers = nativeInfo.getCovers();
                if (covers != null && covers.size() > 0) {
                    mainImage = covers.get(0);
                }
            }
            // Ad types 5 and 9 use a portrait image ratio.
            if (adType == 5 || adType == 9) {
                // 9 / 16.0 is 0.5625, while the branch below uses 16 / 9.0, about 1.778; both use
                // the poster's own width and height.
                images.add(new SdkAssets.Image(mainImage, nativeInfo.getPosterWidth(), nativeInfo.getPosterHeight(), 9 / 16.0));
            } else {
                images.add(new SdkAssets.Image(mainImage, nativeInfo.getPosterWidth(), nativeInfo.getPosterHeight(), 16 / 9.0));
            }
        }
        product.put(301, images);

        // Key 526 stores the same video test that picks the media listener and the media view.
        product.put(526, getVideoEventName(nativeInfo.getPosterType()));
        return product;
    }

    /**
     * Both references are weak, so registration with the dispatcher singleton keeps neither the
     * adn nor the activity alive.
     */
    static class ActivityLifeCycle extends ActivityLifecycleDispatcher.ActivityLifecycleListener {
        private WeakReference<PxNativeAdn> adnRef;
        private WeakReference<Activity> activityRef;

        private ActivityLifeCycle(@NonNull PxNativeAdn adn, @Nullable Activity activity) {
            this.adnRef = new WeakReference<>(adn);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activityRef == null) {
                return;
            }

            Activity resumedAty = activityRef.get();
            // Identity comparison means only a resume of the activity captured at construction is
            // forwarded; others, or a collected one, are ignored.
            if (resumedAty == null || resumedAty != activity) {
                return;
            }

            if (adnRef != null) {
                PxNativeAdn adn = adnRef.get();
                if (adn != null) {
                    // Resumes are forwarded to fetchPriceFromSdk, which calls nativeInfo.onResume.
                    adn.fetchPriceFromSdk();
                }
            }
        }
    }

    private void fetchPriceFromSdk() {
        // Does nothing until a load has stored nativeInfo, and again after destroy.
        if (nativeInfo != null) {
            nativeInfo.onResume();
        }
    }

    @Override
    public void destroy() {
        // Each field is nulled after release, so a second destroy does nothing, and later price or
        // load calls take their error paths.
        if (nativeInfo != null) {
            nativeInfo.destroy();
            nativeInfo = null;
        }

        if (businessLoader != null) {
            businessLoader.destroy();
            businessLoader = null;
        }

        if (lifeCycle != null) {
            ActivityLifecycleDispatcher.getInstance().removeListener(lifeCycle);
            lifeCycle = null;
        }
    }
}
