/*
 * Ad handle that can load and show even when no live activity is at hand, by asking ProxyManager
 * for proxy activities. cacheAd loads directly with a live activity and otherwise waits for a load
 * proxy; doShowAd shows through a show proxy when the ad is of type 4, 512 or 128 and the activity
 * is gone. The notify overrides drop the proxies at end events: load success drops only the load
 * proxy, while load failure, show failure and dismiss drop both and release the show proxy by its
 * request id. The Builder sets no type mask unless supportAdType is called.
 */
package com.platform.ta.api;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

import com.platform.core.base.LocalAdParams;
import com.platform.core.log.Logger;
import com.platform.loader.f.ActivityUtils;
import com.platform.ta.api.event.AdError;
import com.platform.ta.api.event.DislikeListener;
import com.platform.ta.api.proxy.AdLoadProxy;
import com.platform.ta.api.proxy.AdShowProxy;
import com.platform.ta.api.proxy.ProxyManager;

import java.util.Map;

@Keep
public final class AdMore extends BaseAd {
    /**
     * Held from a successful load-proxy request until a load or show end event; releasing it only
     * clears this reference.
     */
    private AdLoadProxy adLoadProxy;
    private AdShowProxy adShowProxy;
    /**
     * Kept so the default dislike listener can empty this render's container.
     */
    private AdRender adRender;
    /**
     * Request id received with the show proxy, handed back when that proxy is released.
     */
    private int adShowReqId;

    private AdMore() {
    }

    public void cacheAd(Context context) {
        cacheAd(context, false);
    }

    public void cacheAd(Context context, boolean showErrorOnFailure) {
        // Any other context, including an Application context or a finishing or destroyed
        // activity, goes through a load proxy.
        if (context instanceof Activity && ActivityUtils.isActivityAlive((Activity) context)) {
            super.loadAd(context);
        } else {
            Logger.d("ta_ad_base", "cacheAd: 加载广告context不是activity，等待AdLoadProxy");
            ProxyManager.getInstance().requestLoadProxy(context, new ProxyManager.LoadProxyCallback() {
                @Override
                public void onSuccess(AdLoadProxy proxy) {
                    Logger.d("ta_ad_base", "cacheAd: AdLoadProxy启动成功");
                    adLoadProxy = proxy;
                    loadAd(proxy);
                }

                @Override
                public void onFail() {
                    Logger.d("ta_ad_base", "cacheAd: AdLoadProxy启动失败");
                    // When the proxy cannot start, cacheAd(Context) (flag false) reports a load
                    // success with null info instead of an error; only true reports a load
                    // failure.
                    if (showErrorOnFailure) {
                        notifyAdLoadFail(null);
                    } else {
                        notifyAdLoadSuccess(null);
                    }
                }
            });
        }
    }

    public void loadAd(Activity activity) {
        super.loadAd((Context) activity);
    }

    @Override
    protected void doShowAd(Activity activity, AdRender adRender) {
        // Stored before branching so later dislike handling reaches the same render.
        this.adRender = adRender;
        if (shouldCreateActivity(activity)) {
            Logger.d("ta_ad_base", "doShowAd: 展示广告context不是activity，等待AdShowProxy");
            ProxyManager.getInstance().requestShowProxy(activity, new ProxyManager.ShowProxyCallback() {
                @Override
                public void onSuccess(int reqId, AdShowProxy proxy) {
                    Logger.d("ta_ad_base", "doShowAd: AdShowProxy启动成功");
                    adShowReqId = reqId;
                    adShowProxy = proxy;
                    // The render draws into the proxy's container, not one from the original
                    // activity.
                    adRender.setAdContainer(proxy.getAdContainer());
                    adLoader.showAd(proxy, adRender);
                }

                @Override
                public void onFail() {
                    Logger.d("ta_ad_base", "doShowAd: AdShowProxy启动失败");
                    // Falls back to showing with the original activity when the show proxy fails.
                    adLoader.showAd(activity, adRender);
                }
            });
        } else {
            adLoader.showAd(activity, adRender);
        }
    }

    /**
     * 广告类型为4、512、128且context是已销毁的activity时，需要通过代理activity进行展示
     */
    private boolean shouldCreateActivity(Context context) {
        // E.g. type 512 with a destroyed activity gives true; type 8, or a context that is not an
        // Activity, gives false.
        AdInfo adInfo = adLoader.getAdInfo();
        boolean shouldCreateActivity = false;
        if (adInfo.getAdType() == 4 || adInfo.getAdType() == 512 || adInfo.getAdType() == 128) {
            if (context instanceof Activity) {
                shouldCreateActivity = !ActivityUtils.isActivityAlive((Activity) context);
            }
        }
        return shouldCreateActivity;
    }

    @Override
    protected void notifyAdLoadSuccess(AdInfo adInfo) {
        super.notifyAdLoadSuccess(adInfo);
        // The show proxy is left in place on load success; only the load proxy reference is
        // dropped.
        releaseAdLoadProxy();
    }

    @Override
    protected void notifyAdLoadFail(AdError error) {
        super.notifyAdLoadFail(error);
        releaseAdLoadProxy();
        releaseAdShowProxy();
    }

    @Override
    protected void notifyAdShowSucceed(AdInfo adInfo) {
        super.notifyAdShowSucceed(adInfo);
        // Only when the caller set no dislike listener, and only for type 8 or 16 from source 1 or
        // 2, is a listener added that clears the render's container on dislike.
        if (dislikeListener == null && adInfo != null && (adInfo.getAdType() == 8 || adInfo.getAdType() == 16) && (adInfo.getAdSource() == 1 || adInfo.getAdSource() == 2)) {
            setDislikeListener(new DislikeListener() {
                @Override
                public void onDislike(int reasonCode, String reason) {
                    super.onDislike(reasonCode, reason);
                    if (adRender != null && adRender.getAdContainer() != null) {
                        adRender.getAdContainer().removeAllViews();
                    }
                }
            });
        }
    }

    @Override
    protected void notifyAdShowFail(AdInfo adInfo, AdError error) {
        super.notifyAdShowFail(adInfo, error);
        releaseAdLoadProxy();
        releaseAdShowProxy();
    }

    @Override
    protected void notifyAdDismiss(AdInfo adInfo) {
        super.notifyAdDismiss(adInfo);
        releaseAdLoadProxy();
        releaseAdShowProxy();
    }

    private void releaseAdLoadProxy() {
        if (adLoadProxy != null) {
            adLoadProxy = null;
        }
    }

    private void releaseAdShowProxy() {
        if (adShowProxy != null) {
            // Release errors are ignored so the reference below is still cleared.
            try {
                adShowProxy.release(adShowReqId);
            } catch (Exception ignored) {
            }
            adShowProxy = null;
        }
    }

    public static class Builder {
        private final AdMore adMore;
        private final LocalAdParams adParams;
        private Map<String, String> extras;

        public Builder() {
            this.adMore = new AdMore();
            this.adParams = new LocalAdParams();
        }

        public Builder unitId(String unitId) {
            adMore.unitId = unitId;
            return this;
        }

        public Builder adScene(String adScene) {
            adParams.setAdScene(adScene);
            return this;
        }

        public Builder adWidth(int widthInPixels) {
            adParams.setAdWidth(widthInPixels);
            return this;
        }

        public Builder adHeight(int heightInPixels) {
            adParams.setAdHeight(heightInPixels);
            return this;
        }

        /**
         * Public here, unlike the fixed masks of the other builders; e.g. (8, 16) gives 24, and
         * null or no arguments give 0.
         */
        public Builder supportAdType(int... adTypes) {
            int supportType = 0;
            if (adTypes != null && adTypes.length > 0) {
                for (int type : adTypes) {
                    supportType |= type;
                }
            }
            adParams.setSupportAdType(supportType);
            return this;
        }

        public AdMore build() {
            adParams.setExtras(extras);
            adMore.adParams = adParams;
            return adMore;
        }

    }
}
