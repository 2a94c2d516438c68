/*
 * Runs one interstitial load at a time for a position id, trying candidate ads in order until one
 * succeeds, with a time limit on the whole attempt. load() asks a RequestLoader for candidates and
 * arms the timeout. onLoadResult() queues the candidates, and loadNext() builds a view for each
 * usable one through a reflective factory, with the view's events coming back into onEvent. A 62
 * from the view moves on to the next candidate and a 64 ends the attempt as a success. Having no
 * candidates, running out of them, or hitting the timeout each reports 62 with an error to
 * callback. The idle flag marks that no attempt is running and gates most steps.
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

public class InterstitialAdLoader implements LoaderListener, AdListener {

    static final int MSG_TIMEOUT = 0x515;
    /**
     * 0x4e20 is 20000 ms, the limit from load() until a view reports success.
     */
    static final int TIMEOUT_MS = 0x4e20;
    Activity activity;
    String posId;
    AdListener callback;
    TimeoutHandler timeoutHandler;
    /**
     * Candidates still to try, in the order the RequestLoader returned them; the head is removed
     * as each one is tried.
     */
    List<AdRequest> adQueue = new ArrayList<>();
    AdError2 lastError;
    AdListener listener;
    int adCount = 0;
    /**
     * True when no attempt is running; load() clears it, and success, final failure or the timeout
     * set it again.
     */
    boolean idle = true;
    RequestLoader loader;
    AdView currentAd;

    public InterstitialAdLoader(Activity activity, String posId, AdListener callback) {
        this.activity = activity;
        this.posId = posId;
        this.callback = callback;
        timeoutHandler = new TimeoutHandler(this);
    }

    private void loadNext() {
        // Returns at once if the attempt has already ended, for example after the timeout fired,
        // so late view events cannot restart it.
        if (idle) {
            return;
        }
        // With nothing left the attempt fails: the timeout is cancelled and callback gets 62 with
        // the RequestLoader's error, or a plain AdError2 when it has none.
        if (adQueue.size() <= 0) {
            idle = true;
            currentAd = null;
            if (null != timeoutHandler) {
                timeoutHandler.removeMessages(MSG_TIMEOUT);
            }
            if (loader != null) {
                lastError = loader.getError();
            }
            if (callback != null) {
                AdEvent event = new AdEvent().setType(62);
                callback.onEvent(event.setError(lastError != null ? lastError : new AdError2()));
            }
            return;
        }
        AdRequest request = adQueue.remove(0);
        currentAd = null;
        // Only requests with info type 2 and mode 1 get a view; any other request, or a null from
        // the factory, is skipped by recursing to the next one. Example: a queue of [type 1, type
        // 2 mode 1] drops the first and loads the second.
        if (request.info.type == 2 && request.info.mode == 1) {
            // 通过反射创建广告视图
            currentAd = (AdView) Reflect.invoke(AppConfig.PKG + ".ad.factory.AdViewFactory", null, "createInterstitialView", new Class[]{Activity.class, AdRequest.class}, activity, request);
        }
        if (null != currentAd) {
            currentAd.setActionListener(this);
            currentAd.loadAd();
        } else {
            loadNext();
        }
    }

    public void onClose() {
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    @Override
    public void onLoadResult(AdLoader loader) {
        if (null == loader) {
            return;
        }
        // The loader is stopped before its ads are read; a null or empty list ends the attempt
        // here without going through loadNext.
        loader.stop();
        List<AdRequest> requests = loader.getAds();
        if (null != requests && requests.size() > 0) {
            adQueue.addAll(requests);
            loadNext();
        } else {
            idle = true;
            if (null != timeoutHandler) {
                timeoutHandler.removeMessages(MSG_TIMEOUT);
            }
            if (callback != null) {
                callback.onEvent(new AdEvent().setType(62).setError(loader.getError() == null ? new AdError2() : loader.getError()));
            }
        }
    }

    @Override
    public void onEvent(AdEvent event) {
        if (null == event) {
            return;
        }
        // Types 60, 61, 63 and 8962 to 8966 are only forwarded to listener, with data for 8962 and
        // a fixed AdError2 1003 for 8966; 62 and 64 drive the attempt itself.
        switch (event.type) {
            case 60: {
                if (null == listener) {
                    return;
                }
                listener.onEvent(new AdEvent().setType(event.type));
                return;
            }
            case 61: {
                if (null == listener) {
                    return;
                }
                listener.onEvent(new AdEvent().setType(event.type));
                return;
            }
            case 62: {
                if (idle) {
                    return;
                }
                // The view's error is kept because the timeout handler reports lastError when it
                // is set.
                lastError = event.error;
                loadNext();
                return;
            }
            case 63: {
                if (null == listener) {
                    return;
                }
                listener.onEvent(new AdEvent().setType(event.type));
                return;
            }
            case 64: {
                if (idle) {
                    return;
                }
                // Ending the attempt and cancelling the timeout first means neither the timeout
                // nor a late 62 can touch this view; candidates still queued stay there until the
                // next load() clears them.
                idle = true;
                if (null != timeoutHandler) {
                    timeoutHandler.removeMessages(MSG_TIMEOUT);
                }
                if (null != currentAd) {
                    // From here on, callback receives the view's sub-action events.
                    currentAd.setSubActionListener(this.callback);
                }
                if (listener != null) {
                    listener.onEvent(new AdEvent().setType(64));
                }
                return;
            }
            case 8962: {
                if (null == listener) {
                    return;
                }
                listener.onEvent(new AdEvent().setType(8962).setData(event.data));
                return;
            }
            case 8963: {
                if (null == listener) {
                    return;
                }
                listener.onEvent(new AdEvent().setType(8963));
                return;
            }
            case 8964: {
                if (null == listener) {
                    return;
                }
                listener.onEvent(new AdEvent().setType(8964));
                return;
            }
            case 8965: {
                if (null == listener) {
                    return;
                }
                listener.onEvent(new AdEvent().setType(8965));
                return;
            }
            case 8966: {
                if (null == listener) {
                    return;
                }
                listener.onEvent(new AdEvent().setType(8966).setError(new AdError2(1003, "视频错误 !")));
                return;
            }
            default:
                return;
        }
    }

    @Override
    public void setListener(AdListener l) {
        this.listener = l;
    }

    public void load() {
        // Ignored while an attempt is running. listener is reset to null here, so setListener()
        // must be called after load() for events to reach it.
        if (!idle) {
            return;
        }
        listener = null;
        currentAd = null;
        if (null != timeoutHandler) {
            timeoutHandler.removeMessages(MSG_TIMEOUT);
        }
        if (null != timeoutHandler) {
            timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MS);
        }
        idle = false;
        lastError = null;
        adQueue.clear();
        // The RequestLoader is created once and reused across loads.
        if (loader == null) {
            loader = new RequestLoader(activity, "6", this);
        }
        loader.setAdCount(adCount);
        loader.loadAd(posId);

        AdStats.getInstance().submitLoad(activity, posId, "2");
        AdStats.getInstance().submitLoad(activity, posId, "0");
        AdStats.getInstance().submitLoad(activity, posId, "1");
    }

    public void showAd() {
        // Shows only after an attempt has ended with a view in place; after a timeout or final
        // failure currentAd is null, so the call only logs.
        if (idle && null != currentAd) {
            if (null != currentAd) {
                currentAd.show();
            }
            return;
        }
        AdLog.log("插屏展示失败----> 请等待广告加载成功 !");
    }

    /**
     * Runs on the main looper and holds the loader weakly, so a pending timeout message does not
     * keep the loader alive.
     */
    private static class TimeoutHandler extends Handler {

        WeakReference<InterstitialAdLoader> owner;

        public TimeoutHandler(InterstitialAdLoader owner) {
            super(Looper.getMainLooper());
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (null == owner) return;

            InterstitialAdLoader loader = owner.get();
            if (null == loader) return;

            // On timeout the attempt ends, the view in progress is destroyed, and callback gets 62
            // with the last recorded error or AdError2 1002.
            if (msg.what == InterstitialAdLoader.MSG_TIMEOUT) {
                loader.idle = true;
                if (loader.currentAd != null) {
                    loader.currentAd.destroy();
                    loader.currentAd = null;
                }
                if (loader.callback != null) {
                    loader.callback.onEvent(new AdEvent().setType(62).setError(loader.lastError == null ? new AdError2(1002, "加载超时!") : loader.lastError));
                }
            }
        }
    }
}
