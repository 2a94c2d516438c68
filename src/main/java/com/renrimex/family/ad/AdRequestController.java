/*
 * Runs one ad load for a placement. A RequestLoader fetches candidate requests, which are tried
 * one at a time until one succeeds, all fail, or a 20-second timeout fires. Each candidate becomes
 * an AdView: the shared AdPresenter for type 1, or a reflectively built view for type 2 subtype 1.
 * The idle flag says whether a load is running; success, exhaustion and timeout all set it again,
 * and later events are then ignored. Final failures go to outerListener, while progress events go
 * to listener.
 */
package com.renrimex.family.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renrimex.family.core.AppConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 控制广告加载显示
 *
 */
public class AdRequestController implements LoaderListener, AdListener {

    /**
     * The candidate now loading, or after success the one that show opens.
     */
    AdView adView;

    /**
     * Set through setActionListener; load clears it, so it must be set again after each load call.
     */
    AdListener listener;

    Activity activity;

    String posId;

    /**
     * Passed to RequestLoader.setAdCount on every load; stays 0 unless setMaxCount is called.
     */
    int maxCount = 0;

    RequestLoader loader;

    /**
     * Most recent failure; used in the final failure event and in the timeout event.
     */
    AdError2 lastError;

    /**
     * True when no load is running; load only starts while it is true.
     */
    boolean idle = true;

    /**
     * Candidates not yet tried, in the order RequestLoader returned them.
     */
    List<AdRequest> pendingTasks = new ArrayList<>();

    AdListener outerListener;

    TimeoutHandler timeoutHandler;


    static final int LOAD_TIMEOUT_MS = 20 * 1000;

    static final int MSG_LOAD_TIMEOUT = 1301;


    public AdRequestController(Activity activity, String posId, AdListener l) {
        super();
        this.activity = activity;
        this.posId = posId;
        this.outerListener = l;
        this.timeoutHandler = new TimeoutHandler(this);
    }

    private void loadNextAd() {
        // Stops the chain once a timeout or a success has set idle. Unsupported types leave adView
        // null and the method recurses, so a list of only unsupported types ends in the failure
        // branch.
        if (idle) {
            return;
        }
        if (pendingTasks.size() > 0) {
            AdRequest task = pendingTasks.remove(0);
            adView = null;
            AdConfig config = task.config;

            switch (config.type) {
                case 1: {
                    adView = AdPresenter.getInstance().setup(activity, task);
                }
                break;
                case 2: {
                    if (config.subType == 1) {
                        adView = (AdView) Reflect.newInstance(AppConfig.PKG + "", null,
                                "", new Class[]{Activity.class, AdRequest.class}, activity, task);
                    }
                }
                break;
            }
            if (adView != null) {
                adView.setActionListener(this);
                adView.loadAd();
            } else {
                loadNextAd();
            }
        } else {
            // Queue exhausted. lastError is replaced by the RequestLoader's error whenever that
            // loader exists, or by a default AdError2 when that error is null.
            idle = true;
            adView = null;
            if (timeoutHandler != null) {
                timeoutHandler.removeMessages(MSG_LOAD_TIMEOUT);
            }
            if (loader != null) {
                lastError = loader.getError();
            }
            if (outerListener != null) {
                outerListener.onEvent(new AdEvent()
                        .setType(41).setError(lastError == null ? new AdError2() : lastError));
            }
        }
    }

    public void onStop() {
    }

    @Override
    public void onEvent(AdEvent event) {
        if (event == null) {
            return;
        }
        switch (event.type) {
            // Success, ignored if the load already ended. The timeout is cancelled, adView is kept
            // for show, and outerListener is handed to the view as its sub-listener.
            case 40: {
                if (idle) {
                    return;
                }
                idle = true;
                if (timeoutHandler != null) {
                    timeoutHandler.removeMessages(MSG_LOAD_TIMEOUT);
                }
                if (adView != null) {
                    adView.setSubActionListener(outerListener);
                }
                if (listener != null) {
                    listener.onEvent(new AdEvent().setType(40));
                }
            }
            break;
            case 44: {
                if (listener != null) {
                    listener.onEvent(new AdEvent().setType(44));
                }
            }
            break;
            // A candidate failed: its error is kept and the next candidate is tried.
            case 41: {
                if (idle) {
                    return;
                }
                lastError = event.error;
                loadNextAd();
            }
            break;
            case 45: {
                if (listener != null) {
                    listener.onEvent(new AdEvent().setType(45));
                }
            }
            break;
            case 47: {
                if (listener != null) {
                    listener.onEvent(new AdEvent().setType(47));
                }
            }
            break;
            // Type 46 is forwarded with a fixed AdError2 code 1003 instead of the event's own
            // error.
            case 46: {
                if (listener != null) {
                    listener.onEvent(new AdEvent().setType(46).
                            setError(new AdError2(1003, "")));
                }
            }
            break;
            case 48: {
                if (listener != null) {
                    listener.onEvent(new AdEvent().setType(48));
                }
            }
            break;
        }
    }

    @Override
    public void setActionListener(AdListener l) {
        this.listener = l;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void load() {
        // Ignored while a load is running. The timeout is restarted before the request goes out.
        // The RequestLoader is created once, reused, and reports back to onLoadResult.
        if (!idle) {
            return;
        }
        listener = null;
        adView = null;
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(MSG_LOAD_TIMEOUT);
        }
        if (timeoutHandler != null) {
            timeoutHandler.sendEmptyMessageDelayed(MSG_LOAD_TIMEOUT, LOAD_TIMEOUT_MS);
        }
        idle = false;
        lastError = null;
        pendingTasks.clear();
        if (loader == null) {
            loader = new RequestLoader(activity, "", this);
        }
        loader.setAdCount(maxCount);
        loader.loadAd(posId);
        AdStats.getInstance().submitLoad(activity, posId, "");
        AdStats.getInstance().submitLoad(activity, posId, "");
    }

    public void show() {
        // Opens the reward page only after a successful load. Every failure path nulls adView, and
        // while loading idle is false.
        if (idle && adView != null) {
            if (adView != null) {
                adView.openRewardPage();
            }
        } else {
            AdLog.log("");
        }
    }

    @Override
    public void onLoadResult(AdLoader loader) {
        if (loader == null) {
            return;
        }
        loader.stop();
        List<AdRequest> tasks = loader.getAds();
        // An empty list ends the load at once with the loader's error. Otherwise the candidates
        // are appended and tried in order.
        if (tasks == null || tasks.size() <= 0) {
            idle = true;
            if (timeoutHandler != null) {
                timeoutHandler.removeMessages(MSG_LOAD_TIMEOUT);
            }
            if (outerListener != null) {
                outerListener.onEvent(new AdEvent()
                        .setType(41)
                        .setError(loader.getError() == null ? new AdError2() : loader.getError()));
            }
            return;
        }
        this.pendingTasks.addAll(tasks);
        loadNextAd();
    }

    private static class TimeoutHandler extends Handler {

        /**
         * Weak, so a pending timeout message does not keep the controller and its activity
         * reachable.
         */
        WeakReference<AdRequestController> owner;

        public TimeoutHandler(AdRequestController controller) {
            super(Looper.getMainLooper());
            owner = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (owner == null) {
                return;
            }
            AdRequestController controller = owner.get();
            if (controller == null) {
                return;
            }
            if (msg.what == MSG_LOAD_TIMEOUT) {
                // Timeout: the running view is told to fail and dropped, and the outer listener
                // gets the last error or AdError2 code 1002. Setting idle makes later events from
                // that view ignored.
                controller.idle = true;
                if (controller.adView != null) {
                    controller.adView.notifyError();
                    controller.adView = null;
                }
                if (controller.outerListener != null) {
                    controller.outerListener.onEvent(new AdEvent().setType(41)
                            .setError(controller.lastError == null ? new AdError2(1002, "") : controller.lastError));
                }
                return;
            }
        }
    }
}
