/*
 * Loads a self-rendered ad in two stages under one timeout. loadAd starts a CacheLoader whose
 * result is a list of candidate requests. onLoadResult keeps those of type 1 or 2, and loadNext
 * tries them one by one with an ApiLoader or a reflectively created loader. The first candidate
 * that returns ads ends the chain. An empty first stage, running out of candidates, or the timeout
 * also end it through deliverResult, which wraps the requests as AdResult and calls LoadListener.
 * Each loader started is kept in loaders so the timeout can stop them.
 */
package com.renrimex.family.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renrimex.family.core.AppConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告链加载 (聚合拉取+本地渲染广告)
 *
 */
public class ChainLoader extends BaseLoader implements LoaderListener {

    public static final String LOADER_NAME = "pxloader";

    List<AdLoader> loaders = new ArrayList<>();

    List<AdRequest> pendingTasks = new ArrayList<>();
    List<AdRequest> resultTasks = new ArrayList<>();

    /**
     * Reused on every delivery and cleared first, so a listener holding this list sees it emptied
     * by the next delivery.
     */
    List<AdResult> ads = new ArrayList<>();

    TimeoutHandler handler;

    // 广告对外回调
    LoadListener listener;

    // 回调监听
    public interface LoadListener {

        void loaded(List<AdResult> ads);

        void loadFail();
    }

    public ChainLoader(Context context, String slotId, LoadListener listener) {
        super(context, null);
        // 20 000 ms, used as the delay when loadAd schedules the timeout.
        this.timeout = 20 * 1000;
        this.posId = slotId;
        this.handler = new TimeoutHandler(this);
        this.listener = listener;
    }


    private void deliverResult(List<AdRequest> tasks) {
        // Cancels all pending messages, the timeout included, then wraps each request, which must
        // be a BaseAdData. loaded becomes true either way. While paused, the result is stored
        // without calling the listener, and an empty result means loadFail.
        ads.clear();
        AdLog.log("自渲染广告返回====>" + System.currentTimeMillis() + " size-> " + (tasks == null ? "null" : tasks.size()));
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (tasks != null && tasks.size() > 0) {

            for (AdRequest adTask : tasks) {
                ads.add(new AdResult(((BaseAdData) adTask)));
            }
        }

        loaded = true;
        if (listener != null && !paused) {
            if (ads.size() > 0) {
                listener.loaded(ads);
            } else {
                listener.loadFail();
            }
        }
    }


    private void stopAll() {
        for (AdLoader o : loaders) {
            if (o != null) {
                o.stop();
            }
        }
    }

    /**
     * 加载下一个
     */
    private void loadNext() {
        // Only type 1 and type 2 subtypes 1 and 2 get a loader; anything else is skipped by
        // recursion. Each loader takes this chain's options, callback and extras and reports back
        // to onLoadResult. When no candidates remain, resultTasks is delivered; it is empty here
        // because a success is delivered at once, so this ends in loadFail.
        if (pendingTasks.size() > 0) {
            AdRequest task = pendingTasks.remove(0);
            AdLoader loader = null;

            if (task.config.type == 2){
                if (task.config.subType == 1) {
                    // 通过反射创建加载器
                    loader = (AdLoader) Reflect.newInstance(AppConfig.PKG + "", null, "", new Class[]{Context.class, LoaderListener.class},
                            context, this);
                }else if (task.config.subType == 2) {
                    // 通过反射创建加载器
                    loader = (AdLoader) Reflect.newInstance(AppConfig.PKG + "", null, "", new Class[]{Context.class, LoaderListener.class},
                            context, this);
                }
            }else if (task.config.type == 1) {
                loader = new ApiLoader(context, posId, this);
            }
            if (loader != null) {
                loader.setOptions(options);
                loader.setCallback(callback);
                loader.setExtras(extras);
                loader.loadAd(task);
            }

            AdLog.debug("自渲染广告加载====>" + System.currentTimeMillis() + " task-> " + loader + " size->" + pendingTasks.size());
            if (loader != null) {
                loaders.add(loader);
            } else {
                loadNext();
            }
        } else {
            deliverResult(resultTasks);
        }
    }

    @Override
    public void loadAd(Object ad) {
        // While loaded is false, the call only clears paused and starts nothing. Otherwise the
        // base load runs, a CacheLoader fetches the candidate list, and the timeout is restarted.
        if (!loaded) {
            paused = false;
            return;
        }
        super.loadAd(ad);

        CacheLoader loader = new CacheLoader(context, posId, this);
        loader.setCallback(callback);
        loader.setExtras(extras);
        loader.loadAd(ad);
        loaders.add(loader);

        // 超时处理
        if (handler != null) {
            handler.removeMessages(MSG_TIMEOUT);
            handler.sendEmptyMessageDelayed(MSG_TIMEOUT, timeout);
        }

        AdStats.getInstance().submitLoad(context, key, "2");
    }

    @Override
    public void onLoadResult(AdLoader loader) {
        if (loader == null) {
            return;
        }
        loader.stop();

        // First-stage result: earlier candidates and results are dropped. If the filter keeps
        // none, loadNext delivers an empty result at once.
        if (loader instanceof CacheLoader) {
            pendingTasks.clear();
            resultTasks.clear();

            List<AdRequest> tasks = loader.getAds();
            if (tasks != null && tasks.size() > 0) {
                for (AdRequest from : tasks) {
                    if (from.config.type == 1 || from.config.type == 2) {
                        pendingTasks.add(from);
                    }
                }
            } else {
                // No candidates at all: the cache loader's error is kept and loadFail follows.
                this.error = loader.getError();
                deliverResult(null);
                return;
            }
        } else {
            List<AdRequest> tasks = loader.getAds();
            // A candidate returned ads: deliver now, which ends the chain. On failure its error is
            // kept and the next candidate is tried.
            if (tasks != null && tasks.size() > 0) {
                resultTasks.addAll(tasks);
                deliverResult(resultTasks);
                return;
            } else {
                this.error = loader.getError();
            }
        }
        loadNext();
    }

    static final int TIMEOUT_MS = 20 * 1000;
    static final int MSG_TIMEOUT = 1042;

    private static class TimeoutHandler extends Handler {

        WeakReference<ChainLoader> owner;

        public TimeoutHandler(ChainLoader loader) {
            super(Looper.getMainLooper());
            owner = new WeakReference<>(loader);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (owner == null) {
                return;
            }
            ChainLoader seq = owner.get();
            AdLoader loader = (AdLoader) msg.obj;
            if (seq == null) {
                return;
            }
            if (msg.what == MSG_TIMEOUT) {
                // Stops every loader started and delivers resultTasks. A success would already
                // have delivered and cancelled this message, so this normally ends in loadFail.
                seq.stopAll();
                seq.deliverResult(seq.resultTasks);
            }
        }
    }

    @Override
    public void pause() {
        super.pause();
        // Reports to AdStats under the base key after the base pause has run.
        AdStats.getInstance().reportError(key, "2");
    }

    @Override
    public String getLoaderName() {
        return LOADER_NAME;
    }
}
