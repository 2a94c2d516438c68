/*
 * Builds native ad views backed by AdMore, using a key both to look up the unit id in
 * AdConfigManager and as the ad scene, and requesting only ad type 16 at the given size. Each
 * inflate method returns its inflated view at once and loads the ad in the background. On load
 * success an AdRender puts the ad into the view's ad_container. The show and click listeners
 * either report counted events or reveal a close button. The corner methods overlay such a view on
 * the activity's content frame, with a size and margins converted from dp to pixels.
 */
package com.ad.lib.nativead;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ad.lib.R;
import com.oz.ad.AdConfigManager;
import com.oz.sdk.AppPrefs;
import com.oz.sdk.SdkCore;
import com.oz.sdk.f.DensityUtil;
import com.platform.ta.api.AdInfo;
import com.platform.ta.api.AdMore;
import com.platform.ta.api.AdRender;
import com.platform.ta.api.NativeAdRender;
import com.platform.ta.api.event.OnAdLoadListener;
import com.platform.ta.api.event.OnAdShowListener;

public class NativeAdHelper {

    /**
     * 显示角落ad
     */
    public static void showCornerAd(Activity activity, int gravity, int top, int left) {
        // android.R.id.content is the activity's root content frame, so a view added to it sits
        // above the existing layout.
        FrameLayout parent = activity.findViewById(android.R.id.content);

        // Uses a fixed key and a 60 by 60 request size, and the same 60 is used for the layout
        // size below.
        View nsView = inflateNonStandardAd(activity, "ad_p_n_s_2", 60, 60);

        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        flp.gravity = gravity;
        flp.width = DensityUtil.dp2px(activity, 60.0F);
        flp.height = DensityUtil.dp2px(activity, 60.0F);
        flp.topMargin = DensityUtil.dp2px(activity, top);
        // Only exact Gravity.LEFT or Gravity.RIGHT gets a horizontal margin, so combined values
        // such as LEFT|TOP, or START, get none. For RIGHT the left argument becomes the right
        // margin, so RIGHT with left 10 gives a 10dp right margin.
        if (gravity == Gravity.LEFT) {
            flp.leftMargin = DensityUtil.dp2px(activity, left);
        } else if (gravity == Gravity.RIGHT) {
            flp.rightMargin = DensityUtil.dp2px(activity, left);
        }
        parent.addView(nsView, flp);
    }

    /**
     * 显示角落ad
     */
    public static void showCornerAdWithClose(Activity activity, int gravity, int top, int left, final CloseCallback callback, int adW, int adH) {
        FrameLayout parent = activity.findViewById(android.R.id.content);

        // adW and adH are passed unconverted as the ad request size, while the layout below
        // converts the same numbers from dp to pixels.
        View nsView = inflateNonStandardAdWithClose(activity, "ad_p_n_s_2", adW, adH, callback);

        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        flp.gravity = gravity;
        flp.width = DensityUtil.dp2px(activity, adW);
        flp.height = DensityUtil.dp2px(activity, adH);
        flp.topMargin = DensityUtil.dp2px(activity, top);
        if (gravity == Gravity.LEFT) {
            flp.leftMargin = DensityUtil.dp2px(activity, left);
        } else if (gravity == Gravity.RIGHT) {
            flp.rightMargin = DensityUtil.dp2px(activity, left);
        }
        parent.addView(nsView, flp);
    }

    /**
     * Its default onCloseClick does nothing, so callers subclass it and override onCloseClick to
     * react to the close button.
     */
    public static class CloseCallback {
        protected void onCloseClick() {
        }
    }

    /**
     * Receives the close, ready and click events from inflateDynamicAd.
     */
    public interface AdDialogCallback {
        void onCloseClick();

        void onAdReady();

        void onAdClick2();
    }

    /**
     * 动态非标ad
     */
    public static final View inflateDynamicAd(final Activity activity, final String adKey, final int width, final int height, final AdDialogCallback callback) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The method returns null when no inflater or view is available, so callers must check the
        // result before adding it.
        if (inflater == null) {
            return null;
        }
        final View view = inflater.inflate(R.layout.non_standard_dy_view, null);
        if (view == null) {
            return null;
        }
        // Here the close button shows at once, unlike inflateNonStandardAdWithClose, where it
        // appears only after the ad shows. callback is used without a null check, so it must be
        // non-null.
        View close = view.findViewById(R.id.ad_close);
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onCloseClick();
            }
        });

        // Only ad type 16 is requested, and the width and height go to the ad request as given.
        final AdMore adMore = new AdMore.Builder()
                .unitId(AdConfigManager.getInstance().getValue(adKey))
                .adScene(adKey)
                .supportAdType(new int[]{16})
                .adWidth(width)
                .adHeight(height)
                .build();
        adMore.setLoadListener(new OnAdLoadListener() {
            @Override
            public void onAdLoadSuccess(AdInfo adInfo) {
                super.onAdLoadSuccess(adInfo);
                // new Handler() binds to the looper of the thread running the load callback.
                // onAdReady fires 1000 ms after load success, whether or not showAd later
                // succeeds.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAdReady();
                    }
                }, 1000);

                // Only the main image is mapped, and it is also the only clickable view.
                NativeAdRender nativeAdRender = new NativeAdRender();
                nativeAdRender.setLayoutId(R.layout.non_standard_ad_layout);
                nativeAdRender.setMainImageId(R.id.ad_image);
                nativeAdRender.addClickViewId(R.id.ad_image);

                AdRender adRender = new AdRender();
                adRender.setAdContainer((FrameLayout) view.findViewById(R.id.ad_container));
                adRender.setNativeAdRender(nativeAdRender);
                adMore.showAd(activity, adRender);
            }
        });
        adMore.setShowListener(new OnAdShowListener() {
            @Override
            public void onAdClick(AdInfo adInfo) {
                super.onAdClick(adInfo);
                callback.onAdClick2();
            }
        });
        // The listeners are attached before loadAd, so a result delivered during loading reaches
        // them.
        adMore.loadAd(activity);
        // The view is returned before any ad loads, so ad_container stays empty until load
        // success.
        return view;
    }

    /**
     * 无close按钮的普通(非标)ad
     */
    public static final View inflateNonStandardAd(final Activity activity, final String adKey, final int width, final int height) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return null;
        }
        final View view = inflater.inflate(R.layout.non_standard_view, null);
        if (view == null) {
            return null;
        }

        final AdMore adMore = new AdMore.Builder()
                .unitId(AdConfigManager.getInstance().getValue(adKey))
                .adScene(adKey)
                .supportAdType(new int[]{16})
                .adWidth(width)
                .adHeight(height)
                .build();
        adMore.setLoadListener(new OnAdLoadListener() {
            @Override
            public void onAdLoadSuccess(AdInfo adInfo) {
                super.onAdLoadSuccess(adInfo);

                NativeAdRender nativeAdRender = new NativeAdRender();
                // This renderer maps a title and an image, and both are clickable.
                nativeAdRender.setLayoutId(R.layout.non_sbanner_view_layout);
                nativeAdRender.setTitleId(R.id.ad_title);
                nativeAdRender.setMainImageId(R.id.ad_image);
                nativeAdRender.addClickViewId(R.id.ad_title, R.id.ad_image);

                AdRender adRender = new AdRender();
                adRender.setAdContainer((FrameLayout) view.findViewById(R.id.ad_container));
                adRender.setNativeAdRender(nativeAdRender);
                adMore.showAd(activity, adRender);
            }
        });
        adMore.setShowListener(new OnAdShowListener() {
            @Override
            public void onAdShowSucceed(AdInfo adInfo) {
                super.onAdShowSucceed(adInfo);
                // Only the keys ad_p_n_s_1 and ad_p_n_s_3 report here, so other keys, including
                // the ad_p_n_s_2 used by the corner methods, report nothing. The count comes from
                // AppPrefs and is sent as a string, for example 3 becomes "3".
                if (adKey.equals("ad_p_n_s_1")) {
                    SdkCore.getReporter().reportEvent(activity, "", "show");
                    int count = AppPrefs.getHomeNs1Count(activity);
                    SdkCore.getReporter().reportEvent(activity, "home_ns1_show", "" + count);
                } else if (adKey.equals("ad_p_n_s_3")) {
                    int count = AppPrefs.getHomeNs3Count(activity);
                    SdkCore.getReporter().reportEvent(activity, "home_ns3_show", "" + count);
                }
            }

            @Override
            public void onAdClick(AdInfo adInfo) {
                super.onAdClick(adInfo);
                // Mirrors the show branch with the same counts, but with click event names.
                if (adKey.equals("ad_p_n_s_1")) {
                    SdkCore.getReporter().reportEvent(activity, "", "show");
                    int count = AppPrefs.getHomeNs1Count(activity);
                    SdkCore.getReporter().reportEvent(activity, "home_ns1_click", "" + count);
                } else if (adKey.equals("ad_p_n_s_3")) {
                    int count = AppPrefs.getHomeNs3Count(activity);
                    SdkCore.getReporter().reportEvent(activity, "home_ns3_click", "" + count);
                }
            }
        });
        adMore.loadAd(activity);
        return view;
    }

    /**
     * 自定义view pop_ad
     */
    public static final View inflateNonStandardAdWithClose(final Activity activity, final String adKey, final int width, final int height, final CloseCallback closeCallback) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return null;
        }
        // Uses the same outer layout as inflateNonStandardAd but an image-only renderer.
        final View view = inflater.inflate(R.layout.non_standard_view, null);
        if (view == null) {
            return null;
        }

        final AdMore adMore = new AdMore.Builder()
                .unitId(AdConfigManager.getInstance().getValue(adKey))
                .adScene(adKey)
                .supportAdType(new int[]{16})
                .adWidth(width)
                .adHeight(height)
                .build();
        adMore.setLoadListener(new OnAdLoadListener() {
            @Override
            public void onAdLoadSuccess(AdInfo adInfo) {
                super.onAdLoadSuccess(adInfo);

                NativeAdRender nativeAdRender = new NativeAdRender();
                nativeAdRender.setLayoutId(R.layout.non_standard_ad_layout);
                nativeAdRender.setMainImageId(R.id.ad_image);
                nativeAdRender.addClickViewId(R.id.ad_image);

                AdRender adRender = new AdRender();
                adRender.setAdContainer((FrameLayout) view.findViewById(R.id.ad_container));
                adRender.setNativeAdRender(nativeAdRender);
                adMore.showAd(activity, adRender);
            }
        });
        adMore.setShowListener(new OnAdShowListener() {
            @Override
            public void onAdShowSucceed(AdInfo adInfo) {
                super.onAdShowSucceed(adInfo);
                // The close button appears only after a successful show and only when
                // closeCallback is non-null, so an ad that never shows leaves no close control.
                if (closeCallback != null) {
                    ImageView closeView = view.findViewById(R.id.close_bottom);
                    closeView.setVisibility(View.VISIBLE);
                    closeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            closeCallback.onCloseClick();
                        }
                    });
                }
            }
        });
        adMore.loadAd(activity);
        return view;
    }
}
