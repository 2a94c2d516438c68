/*
 * Shared load-and-show flow for ad formats built on an AdSession. loadAd creates the session
 * through AdLoaderFactory with a callback that turns session events into calls on the load, show,
 * reward and dislike listeners. showAd locks the session first. On lock success it shows directly
 * or makes a single monitored attempt through tryShowAd. On lock failure or a failed attempt it
 * stores the show arguments, sets showNow and loads again so that notifyAdLoadSuccess can call
 * showAd. Every notify helper does nothing when its listener is null.
 */
package com.platform.ta.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.platform.core.base.AdCallback;
import com.platform.core.base.LocalAdParams;
import com.platform.core.log.Logger;
import com.platform.loader.AdLoaderFactory;
import com.platform.loader.AdSession;
import com.platform.ta.api.event.AdError;
import com.platform.ta.api.event.AdLockListener;
import com.platform.ta.api.event.DislikeListener;
import com.platform.ta.api.event.OnAdLoadListener;
import com.platform.ta.api.event.OnAdRewardListener;
import com.platform.ta.api.event.OnAdShowListener;

/**
 * unitId and adParams are only read here, so concrete formats must assign them before loadAd.
 * getAdScene throws if adParams is null.
 */
abstract class BaseAd {
    protected String unitId;
    protected LocalAdParams adParams;
    protected OnAdLoadListener loadListener;
    protected OnAdShowListener showListener;
    protected OnAdRewardListener rewardListener;
    protected DislikeListener dislikeListener;
    protected AdSession adLoader;
    /**
     * Once true, a load success calls showAd with the stored arguments instead of the load
     * listener, and a load failure goes to the show listener. No code here sets it back to false,
     * so it stays in effect for later loads too.
     */
    private boolean showNow = false;
    /**
     * Set by tryShowAd. After that, lock success always shows directly and lock failure is
     * ignored, so the try path runs at most once per instance.
     */
    private boolean hasTryShowAd = false;
    /**
     * Show arguments saved for the reload started by a failed lock or a failed attempt. showAdInfo
     * comes from the session being replaced, so a reload failure can still be reported against it.
     */
    private AdInfo showAdInfo;
    private AdRender showAdRender;
    private Activity showContext;

    public void loadAd(Context context) {
        // A null or empty unitId fails at once with the fixed error and creates no session.
        if (TextUtils.isEmpty(unitId)) {
            notifyAdLoadFail(new AdError(-11007, "广告位id为空"));
            return;
        }
        // While a session exists, the call returns without any callback. destroy keeps the
        // reference, so later loadAd calls on this instance also do nothing.
        if (adLoader != null) {
            return;
        }
        doLoadAd(context, false);
    }

    /**
     * 创建广告加载器并载入广告
     */
    protected void doLoadAd(Context context, boolean needShowNow) {
        // Replaces adLoader on every call, including reloads from the show path, and passes
        // needShowNow to the factory. The callback routes onShowFailed to the load-failure path,
        // onLoadFailed to the show-failure path, onClosed to the click callback, onRewarded to
        // onAdSkip, onCompleted to onAdDismiss, and onSkipped straight to the reward listener.
        adLoader = AdLoaderFactory.getInstance().createLoader(context, unitId, adParams, needShowNow, new AdCallback() {
            @Override
            public void onLoaded(AdInfo adInfo) {
                super.onLoaded(adInfo);
                notifyAdLoadSuccess(adInfo);
            }

            @Override
            public void onShowFailed(AdError adError) {
                super.onShowFailed(adError);
                notifyAdLoadFail(adError);
            }

            @Override
            public void onShown(AdInfo adInfo) {
                super.onShown(adInfo);
                notifyAdShowSucceed(adInfo);
            }

            @Override
            public void onLoadFailed(AdInfo adInfo, AdError adError) {
                super.onLoadFailed(adInfo, adError);
                notifyAdShowFail(adInfo, adError);
            }

            @Override
            public void onClosed(AdInfo adInfo) {
                super.onClosed(adInfo);
                notifyAdClick(adInfo);
            }

            @Override
            public void onRewarded(AdInfo adInfo) {
                super.onRewarded(adInfo);
                notifyAdSkip(adInfo);
            }

            @Override
            public void onCompleted(AdInfo adInfo) {
                super.onCompleted(adInfo);
                notifyAdDismiss(adInfo);
            }

            @Override
            public void onSkipped(AdInfo adInfo) {
                super.onSkipped(adInfo);
                OnAdRewardListener listener = getRewardListener();
                if (listener != null) {
                    listener.onAdReward(adInfo);
                }
            }

            // onFailed, onStart and onStop feed the dislike listener: a selection with the code
            // and message, then show and dismiss.
            @Override
            public void onFailed(int reason, String message) {
                super.onFailed(reason, message);
                notifyDislikeSelect(reason, message);
            }

            @Override
            public void onStart() {
                super.onStart();
                notifyDislikeShow();
            }

            @Override
            public void onStop() {
                super.onStop();
                notifyDislikeDismiss();
            }
        });
        adLoader.release(context);
    }

    /**
     * 展示广告
     */
    public void showAd(final Activity context, final AdRender adRender) {
        // Without a session there is nothing to lock, so the call is dropped with no callback.
        if (adLoader == null) {
            return;
        }
        adLoader.lockAd(context, new AdLockListener() {
            @Override
            public void onAdLockSucceed() {
                super.onAdLockSucceed();
                // Example: on the first showAd of a session that locks but is not ready, tryShowAd
                // runs; once hasTryShowAd is true, later lock successes go straight to doShowAd.
                if (!hasTryShowAd && !adLoader.isReady()) {
                    Logger.d("ta_ad_base", "onAdLockSucceed: 缓存广告无效，尝试展示");
                    tryShowAd(context, adRender);
                } else {
                    doShowAd(context, adRender);
                }
            }

            @Override
            public void onAdLockFail() {
                super.onAdLockFail();
                // After one try, the failure is dropped silently. Otherwise the arguments are
                // stored and a reload with needShowNow set to true is started, and its success
                // re-enters showAd.
                if (hasTryShowAd) {
                    return;
                }
                showNow = true;
                showContext = context;
                // Read before doLoadAd replaces adLoader, so it belongs to the session that failed
                // to lock.
                showAdInfo = adLoader.getAdInfo();
                showAdRender = adRender;
                doLoadAd(context, true);
            }
        });
    }

    protected void tryShowAd(final Activity context, final AdRender adRender) {
        // Set before showing, so the showAd call made after a reload goes straight to doShowAd.
        hasTryShowAd = true;
        // Mirrors the loader callback with two differences: onLoadFailed stores the show arguments
        // and reloads with needShowNow set to true instead of reporting a show failure, and
        // onSkipped goes through notifyAdReward.
        adLoader.setShowListener(new AdCallback() {
            @Override
            public void onShown(AdInfo adInfo) {
                super.onShown(adInfo);
                notifyAdShowSucceed(adInfo);
            }

            @Override
            public void onLoadFailed(AdInfo adInfo, AdError adError) {
                super.onLoadFailed(adInfo, adError);
                showNow = true;
                showContext = context;
                showAdInfo = adLoader.getAdInfo();
                showAdRender = adRender;
                doLoadAd(context, true);
            }

            @Override
            public void onClosed(AdInfo adInfo) {
                super.onClosed(adInfo);
                notifyAdClick(adInfo);
            }

            @Override
            public void onRewarded(AdInfo adInfo) {
                super.onRewarded(adInfo);
                notifyAdSkip(adInfo);
            }

            @Override
            public void onCompleted(AdInfo adInfo) {
                super.onCompleted(adInfo);
                notifyAdDismiss(adInfo);
            }

            @Override
            public void onSkipped(AdInfo adInfo) {
                super.onSkipped(adInfo);
                notifyAdReward(adInfo);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                super.onFailed(errorCode, errorMsg);
                notifyDislikeSelect(errorCode, errorMsg);
            }

            @Override
            public void onStart() {
                super.onStart();
                notifyDislikeShow();
            }

            @Override
            public void onStop() {
                super.onStop();
                notifyDislikeDismiss();
            }
        });
        adLoader.showAd(context, adRender);
    }

    protected void doShowAd(Activity context, AdRender adRender) {
        adLoader.showAd(context, adRender);
    }

    public String getUnitId() {
        return unitId;
    }

    public String getAdScene() {
        return adParams.getAdScene();
    }

    /**
     * 是否已加载广告
     */
    public boolean isLoaded() {
        // Reports the session's lock state, not whether a load callback has arrived.
        return adLoader != null && adLoader.isLocked();
    }

    /**
     * 是否已经显示广告
     */
    public boolean isShown() {
        return adLoader != null && adLoader.isShowing();
    }

    /**
     * 销毁广告
     */
    public void destroy() {
        // Only unlocks; adLoader stays set, so isLoaded and isShown keep consulting the same
        // session.
        if (adLoader != null) {
            adLoader.unlock();
        }
    }

    /**
     * 设置广告加载监听器
     */
    public void setLoadListener(OnAdLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    protected OnAdLoadListener getLoadListener() {
        return loadListener;
    }

    /**
     * 设置广告展示监听器
     */
    public void setShowListener(OnAdShowListener listener) {
        this.showListener = listener;
    }

    protected OnAdShowListener getShowListener() {
        return showListener;
    }

    /**
     * 设置广告奖励监听器
     */
    public void setRewardListener(OnAdRewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    private OnAdRewardListener getRewardListener() {
        return rewardListener;
    }

    /**
     * 获取反馈监听器
     */
    public DislikeListener getDislikeListener() {
        return dislikeListener;
    }

    public void setDislikeListener(DislikeListener dislikeListener) {
        this.dislikeListener = dislikeListener;
    }

    protected void notifyAdLoadSuccess(AdInfo adInfo) {
        // During a reload started by the show path, success goes back into showAd with the saved
        // activity and render, and the load listener is not told.
        if (showNow) {
            showAd(showContext, showAdRender);
        } else {
            OnAdLoadListener loadListener = getLoadListener();
            if (loadListener != null) {
                loadListener.onAdLoadSuccess(adInfo);
            }
        }
    }

    protected void notifyAdLoadFail(AdError adError) {
        // The context and render are cleared on every failure; showAdInfo is cleared only after it
        // has been passed to the show-failure callback.
        showContext = null;
        showAdRender = null;
        if (!showNow) {
            OnAdLoadListener loadListener = getLoadListener();
            if (loadListener != null) {
                loadListener.onAdLoadFail(adError);
            }
        } else {
            notifyAdShowFail(showAdInfo, adError);
            showAdInfo = null;
        }
    }

    /**
     * Each notify helper reads its listener at call time, so a listener set after loading still
     * receives later events.
     */
    protected void notifyAdShowSucceed(AdInfo adInfo) {
        OnAdShowListener listener = getShowListener();
        if (listener != null) {
            listener.onAdShowSucceed(adInfo);
        }
    }

    protected void notifyAdShowFail(AdInfo adInfo, AdError adError) {
        OnAdShowListener listener = getShowListener();
        if (listener != null) {
            listener.onAdShowFail(adInfo, adError);
        }
    }

    protected void notifyAdClick(AdInfo adInfo) {
        OnAdShowListener listener = getShowListener();
        if (listener != null) {
            listener.onAdClick(adInfo);
        }
    }

    protected void notifyAdSkip(AdInfo adInfo) {
        OnAdShowListener listener = getShowListener();
        if (listener != null) {
            listener.onAdSkip(adInfo);
        }
    }

    protected void notifyAdDismiss(AdInfo adInfo) {
        OnAdShowListener listener = getShowListener();
        if (listener != null) {
            listener.onAdDismiss(adInfo);
        }
    }

    protected void notifyAdReward(AdInfo adInfo) {
        OnAdRewardListener listener = getRewardListener();
        if (listener != null) {
            listener.onAdReward(adInfo);
        }
    }

    protected void notifyDislikeSelect(int position, String msgText) {
        DislikeListener listener = getDislikeListener();
        if (listener != null) {
            listener.onDislikeSelected(position, msgText);
        }
    }

    protected void notifyDislikeShow() {
        DislikeListener listener = getDislikeListener();
        if (listener != null) {
            listener.onDislikeShow();
        }
    }

    protected void notifyDislikeDismiss() {
        DislikeListener listener = getDislikeListener();
        if (listener != null) {
            listener.onDislikeDismiss();
        }
    }
}
