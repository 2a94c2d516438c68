/*
 * Rotates native ads in one container: ads are loaded one at a time and shown as they arrive, each
 * successful first show adds the ad to a pool, and once the pool reaches maxLoadedAds the pooled
 * ads are cycled every 8 seconds with a fade. pause() and resume() enter through transition, and
 * load and show outcomes from the SDK listeners enter through dispatchLoadingEvent, which hands
 * loop events to scheduleLoop to choose the next load or switch. The loadScheduled flag marks a
 * pending step so that a reLoop cannot start a second one. Every delayed step runs on a
 * main-thread Handler that checks for pause before acting.
 */
package com.ad.lib;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.oz.ad.AdConfigManager;
import com.oz.adwrapper.AdOptions;
import com.oz.sdk.SdkCore;
import com.platform.ta.api.AdInfo;
import com.platform.ta.api.AdMore;
import com.platform.ta.api.AdRender;
import com.platform.ta.api.NativeAdRender;
import com.platform.ta.api.event.AdError;
import com.platform.ta.api.event.OnAdLoadListener;
import com.platform.ta.api.event.OnAdShowListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播器
 */
public class AdLooper {
    public static class AdLooperCallback {
    }

    /**
     * 状态
     */
    private enum State {
        /** 闲置 */
        idle,
        /** 暂停轮播 */
        pause,
        /** 恢复轮播 */
        resume,
    }

    /**
     * 广告加载过程事件
     */
    @SuppressWarnings("unused")
    private enum AdLoadingState {
        /** 轮播事件，此事件具体有多种类型(LoopType),见LoopType定义 */
        loop,
        /** 正在加载广告 */
        loading,

        /**
         * 恢复轮播事件，此事件具体有多种类型(LoopType),见LoopType定义
         * 恢复轮播事件仅会在暂停时会被记录，
         * 因为暂停时并不会立即终止广告加载过程，直到本次广告加载过程结束后，什么都不做
         * 要等到下次恢复时，才会根据条件触发后续动作
         */
        resume,
        /**
         * 暂停轮播事件
         * 暂停轮播事件仅会在暂停时会被记录，
         * 因为暂停时并不会立即终止广告加载过程，直到本次广告加载过程结束后，什么都不做
         * 要等到下次恢复时，才会根据条件触发后续动作
         */
        pause,
        /** 广告加载成功事件 */
        succeed,
        /** 广告加载失败事件 */
        fail,
    }

    /**
     * 轮播类型
     */
    private enum LoopType {
        /** 广告加载成功后的轮播类型 */
        succeed,
        /** 广告加载失败后的轮播类型 */
        // 这种情况说明，加载失败了，需要根据一些策略再次加载
        fail,
        /** 恢复轮播后的类型 */
        // 这种情况说明，考虑当前所有广告的情况，按需要需要再加载更多的广告
        reLoop,
        /**  刷新轮播类型 */
        // 这种情况说明当前广展示广告已经进行了刷新，此时需要检查已加载广告池的数量
        refresh,
    }

    /**
     * One pooled ad. showNextAd redisplays it by calling adMore.showAd with adRender, and
     * onAdLoadSuccess fills both in before the show that adds this entry to the pool.
     */
    private static class LoadedAd {
        AdMore adMore;
        // 广告渲染对象
        AdRender adRender;
        // 广告信息
        AdInfo adInfo;
        // 广告加载完成的时间
        long loadTime;
    }

    /**
     * adContainer must be a FrameLayout, or the cast throws ClassCastException.
     */
    public AdLooper(Activity activity, String adId, int layoutId, View adContainer, int maxAdPoolCount, int slotWidth, int slotHeight, AdLooperCallback callback) {
        this.tag = "AdLooper-" + adId;
        this.activity = activity;
        this.adId = adId;
        this.layoutId = layoutId;
        this.container = (FrameLayout) adContainer;
        this.maxLoadedAds = maxAdPoolCount;
        this.callback = callback;
        this.slotWidth = slotWidth;
        this.slotHeight = slotHeight;
    }

    /**
     * 切换状态
     *
     * @param state 要切换到的状态
     */
    private void transition(State state) {
        // Repeated pause() or resume() calls return here, so each real change of state dispatches
        // its event only once.
        if (state == this.state) {
            return;
        }
        switch (state) {
            case pause:
                dispatchLoadingEvent(AdLoadingState.pause);
                break;
            case resume:
                dispatchLoadingEvent(AdLoadingState.resume);
                break;
        }

        setState(state);
    }

    /**
     * 更新当前状态为指定状态
     *
     * @param state 要更新到的状态
     */
    private void setState(State state) {
        this.state = state;
    }

    /**
     * 记录触发记录
     *
     * @param type 加载广告的分类
     * @param args 加载数据参数
     */
    private void dispatchLoadingEvent(AdLoadingState type, Object... args) {
        switch (type) {
            case loading:
                break;
            case loop:
                LoopType lt = (LoopType) args[0];
                // While paused, a loop event other than reLoop is dropped and loadScheduled is
                // cleared so the next resume's reLoop is not blocked. Such an event is a load or
                // switch that finished after pause().
                if (lt != LoopType.reLoop && loadingState == AdLoadingState.pause) {
                    // 当前处于暂停状态
                    loadScheduled = false;
                    return;
                }
                setLoadingState(AdLoadingState.loop);
                scheduleLoop(lt);// 轮播或加载新的广告
                break;
            case succeed:
                // The new ad is the one on screen, so currentIndex moves to the last entry. For
                // example, with two ads already pooled it becomes 2, and the next switch wraps to
                // 0.
                loadedAds.add((LoadedAd) args[0]);
                currentIndex = loadedAds.size() - 1;
                // 更新当前显示的广告
                dispatchLoadingEvent(AdLoadingState.loop, LoopType.succeed);
                break;
            case fail:
                dispatchLoadingEvent(AdLoadingState.loop, LoopType.fail);
                break;
            case pause:
                setLoadingState(AdLoadingState.pause);
                break;
            case resume:
                // loadingState starts as pause, so the very first resume() also takes this path
                // and starts loading.
                if (loadingState == AdLoadingState.pause) {
                    // 之前是暂停状态，则恢复后需要进行广告轮播
                    dispatchLoadingEvent(AdLoadingState.loop, LoopType.reLoop);
                }
                break;
        }
    }

    /**
     * 设置当前广告的加载状态
     *
     * @param state 数据状态
     */
    private void setLoadingState(AdLoadingState state) {
        this.loadingState = state;
    }

    /**
     * 直接触发更新循环过程的事件
     * 相同类型的多个事件可以过滤掉
     *
     * @param type 循环条件
     */
    private void scheduleLoop(LoopType type) {
        long delay = 8000L;
        // The cases fall through. succeed resets failCount, and then succeed and refresh both
        // clear loadScheduled, so only a reLoop can be turned away by a pending step.
        switch (type) {
            case succeed:
                this.failCount = 0;// 不需要break,要继续往下执行
            case refresh:
                this.loadScheduled = false;
            case reLoop:
                if (loadScheduled) {
                    return;
                }
                // An empty pool loads at once; otherwise the current ad stays on screen for 8
                // seconds before the next load or switch.
                if (loadedAds.size() < maxLoadedAds) {
                    // 加载更多广告
                    loadAd(loadedAds.isEmpty() ? 0 : delay);
                } else {
                    // 已有足够的广告,刷新新广告
                    showNextAd(8000L);
                }
                break;
            case fail:
                this.loadScheduled = false;
                // failCount counts failures since the last success. For example, the fifth
                // straight failure makes it 5 and stops the 4-second retries. From then on, or
                // whenever the pool is full, a failure asks showNextAd to rotate, and that call
                // schedules nothing while fewer than two ads are pooled.
                this.failCount++;
                if (this.failCount > 4 || this.loadedAds.size() >= this.maxLoadedAds) {
                    // 失败超过四次或广告已足够时，轮播已加载的广告
                    showNextAd(8000L);
                    break;
                }
                loadAd(4000);
                break;
        }
    }

    /**
     * 发起加载广告过程
     *
     * @param delay 多少毫秒后加载
     */
    private void loadAd(long delay) {
        // The flag is set before any delay, so a reLoop arriving in the meantime sees a pending
        // load. It stays true through the request until its succeed or fail event, or a pause,
        // clears it.
        loadScheduled = true;
        if (delay > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (loadingState == AdLoadingState.pause) {
                        loadScheduled = false;
                    } else {
                        loadAd(0);
                    }
                }
            }, delay);
            return;
        }
        // 发起广告加载
        AdOptions adOptions = new AdOptions();
        adOptions.setContainer(container);
        adOptions.setImageWidth(1080);
        adOptions.setImageHeight(720);
        adOptions.setSlotWidth(slotWidth);
        adOptions.setSlotHeight(slotHeight);
        adOptions.setAdScene(this.adId);
        final String adId = this.adId;
        // Each request gets its own LoadedAd and AdMore, captured by its listeners, so a late
        // event from one request only touches its own entry.
        LoadedAd loaded = new LoadedAd();
        loaded.loadTime = System.currentTimeMillis();
        AdMore adMore = new AdMore.Builder()
                .unitId(AdConfigManager.getInstance().getValue(adId))
                .adScene(adId).supportAdType(16, 8)
                .adWidth(slotWidth)
                .adHeight(slotHeight).build();
        loaded.adMore = adMore;
        adMore.setLoadListener(new OnAdLoadListener() {
            @Override
            public void onAdLoadSuccess(AdInfo adInfo) {
                super.onAdLoadSuccess(adInfo);
                // The ad is bound to the layout's view ids and shown at once. It enters the pool
                // only when the show listener reports success.
                NativeAdRender render = new NativeAdRender();
                render.setLayoutId(AdLooper.this.layoutId);
                render.setDescriptionTextId(R.id.ad_subtitle);
                render.setCallToActionId(R.id.ad_button);// 可以包含一个cta
                render.setIconImageId(R.id.ad_icon);
                render.setMainImageId(R.id.ad_image);
                render.setMediaViewId(R.id.ad_video_wrapper);
                render.setLogoLayoutId(R.id.logo_layout);
                render.addClickViewId(R.id.ad_subtitle, R.id.ad_button,
                        R.id.ad_icon, R.id.ad_image, R.id.ad_video_wrapper, R.id.logo_layout);
                AdRender adRender = new AdRender();
                adRender.setAdContainer(container);
                adRender.setNativeAdRender(render);
                loaded.adInfo = adInfo;
                loaded.adRender = adRender;
                adMore.showAd(activity, adRender);
            }

            @Override
            public void onAdLoadFail(AdError adError) {
                super.onAdLoadFail(adError);
                dispatchLoadingEvent(AdLoadingState.fail, loaded);
            }
        });
        // shown and clicked belong to this one request. showNextAd later calls showAd again on
        // this same AdMore, and shown keeps those redisplays from adding the ad to the pool twice
        // or turning their failures into load failures.
        adMore.setShowListener(new OnAdShowListener() {
            // 是否已展示过
            boolean shown = false;
            // 是否已点击过
            boolean clicked = false;

            @Override
            public void onAdShowSucceed(AdInfo adInfo) {
                super.onAdShowSucceed(adInfo);
                // 仅首次展示时触发成功事件
                if (!this.shown) {
                    this.shown = true;
                    trackEvent("adlooper_ad_s", adId);
                    dispatchLoadingEvent(AdLoadingState.succeed, loaded);
                }
            }

            @Override
            public void onAdShowFail(AdInfo adInfo, AdError error) {
                super.onAdShowFail(adInfo, error);
                // A first show that fails ends this load, so the looper loads again.
                if (!this.shown) {
                    dispatchLoadingEvent(AdLoadingState.fail, loaded);
                }
            }

            @Override
            public void onAdClick(AdInfo adInfo) {
                super.onAdClick(adInfo);
                if (!this.clicked) {
                    // 点击一次之后，就不用记录事件了
                    this.clicked = true;
                    trackEvent("adlooper_ad_c", adId);
                }
            }
        });
        adMore.loadAd(activity);
    }

    /**
     * 展示下一个广告
     *
     * @param delay 多少毫秒后展示
     */
    private void showNextAd(long delay) {
        // Fewer than two pooled ads leaves nothing to switch to, so it returns without setting
        // loadScheduled or scheduling another step.
        if (loadedAds.size() <= 1) {
            // 只有一个广告时，不需进行切换展示
            return;
        }
        this.loadScheduled = true;
        if (delay > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (loadingState == AdLoadingState.pause) {
                        loadScheduled = false;
                    } else {
                        showNextAd(0);
                    }
                }
            }, delay);
            return;
        }
        // 取出下一个广告显示
        currentIndex++;
        if (currentIndex >= loadedAds.size()) {
            currentIndex = 0;
        }
        final LoadedAd loaded = loadedAds.get(currentIndex);
        // The swap happens while the container is dimmed. The refresh event then schedules the
        // next step 8 seconds on: either another load, or the next switch if the pool is full.
        fadeOutThen(new Runnable() {
            @Override
            public void run() {
                // 展示下一个广告...
                loaded.adMore.showAd(activity, loaded.adRender);
                dispatchLoadingEvent(AdLoadingState.loop, LoopType.refresh);
            }
        });
    }

    /**
     * 暂停轮播
     */
    public void pause() {
        transition(State.pause);
    }

    /**
     * 恢复轮播
     */
    public void resume() {
        transition(State.resume);
    }

    /**
     * 淡出的动画效果
     *
     * @param action 动画完成后的任务
     */
    private void fadeOutThen(final Runnable action) {
        // Dims the container from 1.0 to 0.3 alpha over 250 ms. The action also runs on cancel, so
        // the ad switch still happens if the animation is cut short.
        ObjectAnimator animator = ObjectAnimator.ofFloat(container, "alpha", 1.0f, 0.3f);
        animator.setDuration(250);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                action.run();
                fadeIn();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                action.run();
                fadeIn();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * 淡入的动画效果
     */
    private void fadeIn() {
        // Starts from the current alpha rather than 0.3, so a fade-out cancelled partway still
        // returns smoothly to full opacity.
        ObjectAnimator animator = ObjectAnimator.ofFloat(container, "alpha", container.getAlpha(), 1.0f);
        animator.setDuration(250);
        animator.start();
    }

    protected void trackEvent(String tag, String ad) {
        SdkCore.getReporter().reportEvent(SdkCore.getAppContext(), tag, ad);
    }

    /**
     * 开始加载数据的处理器
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String adId;
    private FrameLayout container;
    private final int slotWidth;
    private final int slotHeight;
    /**
     * Loads are started only while loadedAds has fewer entries than this; otherwise scheduleLoop
     * rotates the pooled ads.
     */
    private final int maxLoadedAds;
    private final int layoutId;
    // 加载失败的次数
    private int failCount = 0;
    private final String tag;
    private AdLooperCallback callback;
    // 当前循环播放到的已加载广告索引
    private int currentIndex = 0;
    private final List<LoadedAd> loadedAds = new ArrayList<>();
    private State state = State.idle;
    /**
     * True while a load or switch is pending or in flight. Only the reLoop path in scheduleLoop
     * can be stopped by it, because succeed, refresh and fail clear it first.
     */
    private boolean loadScheduled = false;
    /**
     * Starts as pause so that the first resume() begins loading. Any loop event that runs sets it
     * to loop, and pause() sets it back.
     */
    private AdLoadingState loadingState = AdLoadingState.pause;
}
