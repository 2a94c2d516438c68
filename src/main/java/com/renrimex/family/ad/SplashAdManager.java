/*
 * Loads a splash ad for one position id and drives showing it, reporting events to a
 * SplashCallback. A load starts two loaders at once plus a 5-second timeout, and the first loader
 * to report wins: an empty result ends the load with an error, and a non-empty one fills a queue.
 * Ad views are built from the queue one at a time, and an error from the current view moves on to
 * the next entry. The mode is fixed by the constructor: load-and-show, with the container given up
 * front, or load-only, where show(container) attaches and displays the ad later. The idle, loading
 * and displayed flags decide which late results, timeouts and calls are ignored.
 */
package com.renrimex.family.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.renrimex.family.core.AppConfig;
import com.renrimex.family.core.PxContainer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SplashAdManager implements LoaderListener {

    private static final String TAG = "PxSplash";

    /**
     * What the timeout message carries; TimeoutHandler handles no other code.
     */
    static final int MSG_TIMEOUT = 1088;
    /**
     * Armed once an ad view reports it is loaded (load-and-show mode) or when show() is called.
     */
    static final int TIMEOUT_MS_SHOW = 3000;
    /**
     * Armed by startLoad to cover both loaders and the first ad view.
     */
    static final int TIMEOUT_MS_LOAD = 5000;

    Activity activity;

    /**
     * Fixed at construction: true for the container constructor, false for the load-only one.
     */
    boolean loadAndShow = true;
    /**
     * Set only by a type 10 event from the current view; show() refuses to run again once it is
     * true.
     */
    boolean displayed = false;
    /**
     * True once a loader has delivered ads, so the second loader's result is dropped.
     */
    boolean loading = false;
    /**
     * True when no load is running: before the first load, after a timeout, after the queue runs
     * out, or after a type 10 event. startLoad runs only while it is true.
     */
    boolean idle = true;

    /**
     * Copied into both loaders on each startLoad, so set it before loading.
     */
    int requestType = 0;
    /**
     * The latest error from a loader or ad view; reported when the queue runs out or the timeout
     * fires. Cleared at the start of each load.
     */
    AdError2 lastError;
    String posId;

    ViewGroup adContainer;
    ViewGroup splashContainer;
    SplashCallback callback;
    AdRequest currentAd;
    AdView2 currentView;
    RequestLoader requestLoader;
    ParallelRequestLoader parallelLoader;
    TimeoutHandler handler;

    /**
     * Ads still to try, in loader order; the head is removed each time a view is built.
     */
    List<AdRequest> adQueue = new ArrayList<AdRequest>();

    /**
     * Holds the manager weakly so a pending timeout does not keep it alive, and runs on the main
     * looper so callbacks arrive on the UI thread.
     */
    private static class TimeoutHandler extends Handler {
        WeakReference<SplashAdManager> activityRef;

        public TimeoutHandler(SplashAdManager activity) {
            super(Looper.getMainLooper());
            this.activityRef = new WeakReference<SplashAdManager>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef == null) {
                return;
            }
            SplashAdManager activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_TIMEOUT:
                    try {
                        // Marking idle makes later loader results and queue steps no-ops, so
                        // anything arriving after the timeout is dropped.
                        activity.idle = true;
                        activity.handler.removeMessages(MSG_TIMEOUT);
                        if (activity.callback != null) {
                            // Reports the last known error, or code 1002 when none was seen.
                            activity.callback.onEvent(new AdEvent().setType(11).setError(activity.lastError == null ? new AdError2(1002, "加载超时!") : activity.lastError));
                        }
                        if (activity.currentView != null) {
                            activity.currentView.onLoadTimeout();
                        }
                    } catch (Exception e) {

                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Load-and-show mode: the container must be non-null, since it is cleared at once and given
     * the splash container at full size (-1 is MATCH_PARENT).
     */
    public SplashAdManager(Activity activity, String posId, ViewGroup container, SplashCallback callback) {
        this.init(true, activity, posId, callback);
        this.adContainer = container;
        this.adContainer.removeAllViews();
        this.adContainer.addView(this.splashContainer, new ViewGroup.LayoutParams(-1, -1));
    }

    /**
     * Load-only mode: nothing is attached until show(container).
     */
    public SplashAdManager(Activity activity, String posId, SplashCallback callback) {
        this.init(false, activity, posId, callback);
    }

    private void init(boolean loadAndShow, Activity activity, String posId, SplashCallback callback) {
        this.loadAndShow = loadAndShow;
        this.displayed = false;
        this.posId = posId;
        this.activity = activity;
        this.callback = callback;
        this.handler = new TimeoutHandler(this);
        this.splashContainer = new PxContainer(activity);
    }

    /**
     * Removes the head of the queue and builds a view from its source type: type 2 goes through
     * one of two reflected factories chosen by sdkType, type 1 becomes a poster view. When no view
     * is built it recurses on the rest, so queue [A with source type 3, B with source type 1]
     * skips A and returns B's view. Each step removes one entry, so an empty queue ends the
     * recursion with null.
     */
    private AdView2 nextAdView() {
        AdView2 ret = null;
        if (adQueue.size() > 0) {
            currentAd = adQueue.remove(0);
            switch (currentAd.sourceConfig.sourceType) {
                case 2:
                    switch (this.currentAd.sourceConfig.sdkType) {
                        case 1:
                            ret = (AdView2) Reflect.invoke(AppConfig.PKG + ".ad.factory.AdViewFactory", null, "createVideoView",
                                    new Class[]{Activity.class, AdRequest.class, ViewGroup.class, View.class, boolean.class, AdListener.class},
                                    activity, currentAd, splashContainer, null, loadAndShow, new AdEventListener());
                            break;
                        case 2:
                            ret = (AdView2) Reflect.invoke(AppConfig.PKG + ".bq.o.AdViewFactory", null, "createSplashAd",
                                    new Class[]{Activity.class, AdRequest.class, ViewGroup.class, View.class, boolean.class, AdListener.class},
                                    activity, currentAd, splashContainer, null, loadAndShow, new AdEventListener());
                            break;
                        default:
                            break;
                    }
                    break;
                case 1:
                    ret = new SplashPosterView(activity, (NativeAd) currentAd, splashContainer, new AdEventListener());
                    break;
                default:
                    break;
            }
            if (ret == null) {
                ret = nextAdView();
            }
        }
        return ret;
    }

    /**
     * Ignored while a load is running. Loaders are created once and reused, and each load gives
     * them the current request type and position. The old timeout is removed before the new one is
     * armed, then both loaders start.
     */
    private void startLoad() {
        if (idle == false) {
            return;
        }

        adQueue.clear();
        loading = false;
        displayed = false;
        idle = false;
        lastError = null;

        if (parallelLoader == null) {
            parallelLoader = new ParallelRequestLoader(activity, "1", this);
        }
        parallelLoader.setRequestType(requestType);
        parallelLoader.setPosId(posId);

        if (requestLoader == null) {
            requestLoader = new RequestLoader(activity, "1", this);
        }
        requestLoader.setRequestType(requestType);
        requestLoader.setPosId(posId);

        AdStats.getInstance().submitLoad(activity, posId, "2");
        if (handler != null) {
            handler.removeMessages(MSG_TIMEOUT);
        }
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MS_LOAD);
        }
        parallelLoader.loadAd(posId);
        requestLoader.loadAd(posId);
    }

    private void showNextAd() {
        // After a timeout or a finished load, late error events from a view do not advance the
        // queue.
        if (idle == true) {
            return;
        }
        if (currentView != null) {
            // The previous view is destroyed before the next one takes over the splash container.
            currentView.destroy();
        }
        currentView = nextAdView();
        if (currentView != null) {
            if (loadAndShow) {
                currentView.loadAndShowAd();
            } else {
                currentView.loadAd();
            }
        } else {
            // Queue used up: the load ends with the last error seen, or a default error.
            idle = true;
            if (handler != null) {
                handler.removeMessages(MSG_TIMEOUT);
            }
            if (callback != null) {
                callback.onEvent(new AdEvent().setType(11).setError(lastError == null ? new AdError2() : lastError));
            }
        }
    }

    /**
     * Destroys the current view, cancels both loaders and reports to AdStats; the flags and any
     * pending timeout are left as they are.
     */
    public void release() {
        loading = false;
        if (this.currentView != null) {
            this.currentView.destroy();
        }
        if (this.parallelLoader != null) {
            this.parallelLoader.cancel();
        }
        if (this.requestLoader != null) {
            this.requestLoader.cancel();
        }
        AdStats.getInstance().reportError(posId, "2");
    }

    /**
     * Takes effect on the next load, not on one already running.
     */
    public void setRequestType(int type) {
        this.requestType = type;
    }

    /**
     * Load-only mode only, and only before a type 10 event has been seen. The container is cleared
     * and given the splash container even when no view exists; the 3-second timeout is armed only
     * when there is a view to show.
     */
    public void show(ViewGroup container) {
        if (container == null) {
            return;
        }

        if (loadAndShow) {
            AdLog.log("开屏广告已经选择加载并且展示模式，不能调用只获取广告的接口----->");
            return;
        }

        if (displayed == true) {
            AdLog.log("开屏广告已经展示过，请重新加载----->");
            return;
        }

        this.adContainer = container;
        adContainer.removeAllViews();
        adContainer.addView(splashContainer, new ViewGroup.LayoutParams(-1, -1));

        if (this.currentView != null) {
            if (handler != null) {
                handler.removeMessages(MSG_TIMEOUT);
            }
            if (handler != null) {
                handler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MS_SHOW);
            }
            currentView.showAd();
        }
    }

    /**
     * Both loaders report here, and each reporting loader is stopped. The first result counts: an
     * empty list ends the load with that loader's error, and the other loader's result is ignored.
     */
    @Override
    public void onLoadResult(AdLoader loader) {
        if (loader == null) {
            return;
        }
        // loading means the other loader already won; idle means the load already ended, for
        // example by timeout.
        if (loading || idle) {
            return;
        }
        // The reporting loader is stopped whether its result is used or not.
        loader.stop();

        List<AdRequest> ads = loader.getAds();
        if (ads == null || ads.size() <= 0) {
            loading = false;
            idle = true;
            if (handler != null) {
                handler.removeMessages(MSG_TIMEOUT);
            }
            lastError = loader.getError();
            if (callback != null) {
                callback.onEvent(new AdEvent().setType(11).setError(lastError == null ? new AdError2() : lastError));
            }
            return;
        }

        loading = true;
        // Ads are appended to the queue that startLoad cleared, and the first one is tried at
        // once.
        this.adQueue.addAll(ads);
        this.showNextAd();
    }

    /**
     * Load-only entry point; in load-and-show mode it only logs.
     */
    public void loadAd() {
        if (loadAndShow) {
            AdLog.log("开屏广告已经选择加载并且展示模式，不能调用只获取广告的接口----->");
            return;
        }
        startLoad();
    }

    /**
     * Load-and-show entry point; in load-only mode it only logs.
     */
    public void loadAndShowAd() {
        if (!loadAndShow) {
            AdLog.log("开屏广告已经选择非加载并且展示模式，不能调用加载并展示广告的接口----->");
            return;
        }
        startLoad();
    }

    /**
     * One listener is created for each ad view; as an inner class it updates the manager's own
     * flags and timeout.
     */
    public class AdEventListener implements AdListener {

        @Override
        public void onEvent(AdEvent event) {
            if (event == null) return;
            switch (event.type) {
                case 10:
                    // The ad was shown: the load is finished and the timeout is cancelled.
                    idle = true;
                    displayed = true;
                    if (handler != null) {
                        handler.removeMessages(MSG_TIMEOUT);
                    }
                    if (callback != null) {
                        callback.onEvent(new AdEvent().setType(10));
                    }
                    break;
                case 15:
                    // The ad view is loaded: the load timeout is replaced by the 3-second show
                    // timeout in load-and-show mode. In load-only mode the timeout is just
                    // cancelled, and show() arms a new one.
                    if (handler != null) {
                        handler.removeMessages(MSG_TIMEOUT);
                    }
                    if (handler != null && loadAndShow) {
                        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MS_SHOW);
                    }
                    if (callback != null) {
                        callback.onEvent(new AdEvent().setType(15));
                    }
                    break;
                case 14:
                    if (callback != null) {
                        // The remaining time reported by the view is passed on unchanged.
                        callback.onEvent(new AdEvent().setType(14).setDuration(event.duration));
                    }
                    break;
                case 12:
                    if (callback != null) {
                        callback.onEvent(new AdEvent().setType(12));
                    }
                    break;
                case 13:
                    if (callback != null) {
                        callback.onEvent(new AdEvent().setType(13));
                    }
                    break;
                case 16:
                    if (callback != null) {
                        callback.onEvent(new AdEvent().setType(16));
                    }
                    break;
                case 11:
                    // An error without details keeps the earlier error, and the next queued ad is
                    // tried.
                    if (event.error != null) {
                        lastError = event.error;
                    }
                    showNextAd();
                    break;
            }
        }

        @Override
        public void attach(AdListener callback) {

        }

    }
}
