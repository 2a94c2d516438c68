package com.elravo.adn.huichuan;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.adn.huichuan.api.FeedAdLoader;
import com.elravo.adn.huichuan.constant.TabKeys;
import com.elravo.adn.huichuan.view.feed.FeedAd;
import com.elravo.adn.huichuan.view.feed.FeedAdLoadCallback;
import com.elravo.adn.huichuan.view.feed.HCAdImage;
import com.elravo.adn.huichuan.view.feed.HCFeedAd;
import com.elravo.api.AdError;
import com.elravo.sdk.business.ad.AdInteractionOptions;
import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.ad.BaseMediaView;
import com.elravo.sdk.business.ad.SdkAssets;
import com.elravo.sdk.business.adn.VideoAdn;
import com.elravo.sdk.business.adn.adapter.NativeAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.business.fetchad.BidFetchListener;
import com.elravo.sdk.ui.ImageMediaView;
import com.elravo.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 汇川信息流广告
 */
public class HcNativeAdn extends VideoAdn {
    private static final String logTag = "HcNativeAdn";

    @Nullable
    private HCFeedAd feedAd;

    public HcNativeAdn(AdnInfo adnInfo, AdTask adTask) {
        super(adnInfo, adTask);
        HcHelper.init(context, adnInfo);
    }

    @Override
    public final void checkoutAdnSdkBuildIn() {
        // Referencing the class throws NoClassDefFoundError when the Huichuan SDK is not bundled,
        // so this checks that it is present.
        FeedAdLoader.class.getName();
    }

    @Override
    public void loadAd(BidFetchListener bidFetchListener) {
        super.loadAd(bidFetchListener);
        reportAdRequest();
        // Only the first feed ad is used. An empty list, or an ad with no related images, counts
        // as no fill.
        new FeedAdLoader().loadAds(HcHelper.slot(adnInfo), new FeedAdLoadCallback() {
            @Override
            public void onAdsLoaded(List<FeedAd> ads) {
                if (ads.isEmpty()) {
                    onAdError(AdError.NO_FILL);
                    return;
                }
                feedAd = (HCFeedAd) ads.get(0);
                List<HCAdImage> images = feedAd.getRelatedAds();
                if (images == null) {
                    onAdError(AdError.NO_FILL);
                    return;
                }
                // The adapter is added before the load is reported. The interaction and media
                // methods do nothing while it is null.
                adAdapter = new NativeAdapter(buildAdProduct(feedAd, images), HcNativeAdn.this, adRequest);
                adapters.add(adAdapter);
                onAdReceive(true, false);
                verifyThenSendLoadResult(feedAd.adData.adId);
            }

            @Override
            public void onError(int code, String message) {
                // Every SDK error is reported as no fill; the code and message reach only the log.
                LogUtil.log("Noah-Core", logTag, "onError", code + " " + message);
                onAdError(AdError.NO_FILL);
            }
        });
    }

    private AdProduct buildAdProduct(@NonNull HCFeedAd ad, @NonNull List<HCAdImage> hcImages) {
        AdProduct product = createBaseAdnProduct();
        // A missing action, or a null type, counts as not a download.
        boolean isDownload = ad.adData.action != null && TextUtils.equals(TabKeys.DOWNLOAD, ad.adData.action.type);
        boolean isVideo = ad.getVideoUrl() != null;
        product.put(100, ad.getTitle());
        product.put(101, ad.getDescription());
        product.put(102, ad.getButtonText());
        product.put(110, ad.adData.adId);
        product.put(401, isDownload ? 1 : 2);
        // Video takes precedence over images: a video ad gives 4, three or more images give 3,
        // otherwise 1. For example, two images and no video give 1.
        product.put(1010, isVideo ? 4 : hcImages.size() >= 3 ? 3 : 1);
        List<SdkAssets.Image> images = new ArrayList<>();
        for (HCAdImage image : hcImages) {
            images.add(new SdkAssets.Image(image.imageUrl, image.width, image.height));
        }
        product.put(301, images);
        product.put(526, isVideo);
        return product;
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, View... clickViewList) {
        // The varargs become the click list; no creative views are passed.
        registerViewForInteraction(container, Arrays.asList(clickViewList), null);
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, @NonNull List<View> clickViewList, @Nullable List<View> creativeViewList) {
        // Before a successful load, or after destroy, there is nothing to bind.
        if (feedAd == null || adAdapter == null) {
            return;
        }
        feedAd.registerView(context, container, clickViewList, creativeViewList, new FeedAd.FeedAdListener() {
            @Override
            public void onAdShow(FeedAd ad) {
                sendShowCallBack(adAdapter);
            }

            @Override
            public void onAdCreativeClick(View clickView, String clickArea, FeedAd ad) {
                // Creative clicks and plain clicks report the same click callback.
                sendClickCallBack(adAdapter);
            }

            @Override
            public void onAdClicked(View view, String alterProtocol, FeedAd ad) {
                sendClickCallBack(adAdapter);
            }
        });
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, BaseMediaView mediaView, AdInteractionOptions options, View... clickViews) {
        // The media view and options are ignored; only the click views are bound.
        registerViewForInteraction(container, clickViews);
    }

    /**
     * A video ad plays in the feed video view, the others show their images.
     */
    @Override
    @Nullable
    public View getMediaView() {
        if (feedAd == null || adAdapter == null) {
            return null;
        }
        // A video ad whose ad view is null also falls back to the image view.
        View video = feedAd.getVideoUrl() != null ? feedAd.getAdView() : null;
        return video != null ? video : new ImageMediaView(context, adAdapter.getAdProduct().getImages());
    }

    @Override
    public void unregister() {
    }

    @Override
    public void setNativeAdToAdIconView(View iconView) {
    }

    @Override
    @Nullable
    public View getAdIconView() {
        return null;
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

    @Override
    public void destroy() {
        // Only the SDK ad is released; the adapter is kept.
        feedAd = null;
    }
}
