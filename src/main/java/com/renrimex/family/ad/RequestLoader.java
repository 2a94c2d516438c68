/*
 * Collects ads for a position id from one CacheLoader child registered under the key mxad, and
 * reports the gathered list to its own listener. loadAd() starts the child and arms a timeout of
 * the child's length on a main-looper handler. Either the child's result or the timeout leads to
 * onLoadFinished(), which merges each child's ads into ads and allAds, marks the round finished
 * and notifies the listener unless skipCallback is set.
 */
package com.renrimex.family.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/*
 * 请求加载器
 */
public class RequestLoader extends BaseLoader implements LoaderListener {

    public static final String LOADER_NAME = "simpleloader";

    static final int MSG_LOAD_TIMEOUT = 1031;

    WeakHandler mHandler;

    static private class WeakHandler extends Handler {

        WeakReference<RequestLoader> owner;

        public WeakHandler(RequestLoader owner) {
            super(Looper.getMainLooper());
            this.owner = new WeakReference<RequestLoader>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (null == owner) return;

            RequestLoader loader = owner.get();

            if (null == loader) return;

            // 超时后直接汇总已加载的数据
            if (msg.what == MSG_LOAD_TIMEOUT) {
                loader.onLoadFinished();
            }
        }
    }

    public RequestLoader(Context ctx, String posid, LoaderListener l) {
        super(ctx, l);
        // 0x0bb8 is 3000 ms; loadAd() arms its timer with the child's getTimeout() rather than
        // this value.
        timeout = 0x0bb8;
        this.posId = posid;
        mHandler = new WeakHandler(this);
    }

    @Override
    public void onLoadResult(AdLoader loader) {
        if (null == loader) {
            return;
        }
        loader.stop();
        if (null != mHandler) {
            // Clearing all messages cancels the pending timeout, so the timeout cannot finish this
            // round a second time.
            mHandler.removeCallbacksAndMessages(null);
        }

        // Only a result from the mxad child finishes the round; a result from any other loader is
        // just stopped.
        if ("mxad".equals(loader.getLoaderName())) {
            onLoadFinished();
        }
    }

    @Override
    public void loadAd(Object oList) {
        // While a round is still running, a second call only clears skipCallback, so the running
        // round will still report to the listener.
        if (!finished) {//前面加载器加载还没有全部结束时跳出这里
            skipCallback = false;
            return;
        }
        super.loadAd(oList);
        // The child is reused across rounds; the lookup by mxad relies on the child's
        // getLoaderName() returning that same key.
        AdLoader loader = loaders.get("mxad");
        if (loader == null) {
            loader = new CacheLoader(context, posId, this);
            loaders.put(loader.getLoaderName(), loader);
        }
        loader.setAdCount(adCount);
        loader.setOptions(options);
        loader.loadAd(oList);
        if (mHandler != null) {
            mHandler.removeMessages(MSG_LOAD_TIMEOUT);
            mHandler.sendEmptyMessageDelayed(MSG_LOAD_TIMEOUT, loader.getTimeout());
        }
    }

    @Override
    public String getLoaderName() {
        return LOADER_NAME;
    }

    public void onLoadFinished() {
        // A child whose list is empty sets this loader's error to its own, and a child whose
        // getAds() is null is skipped. Example: a child holding 2 ads adds both to ads, and then
        // to allAds.
        for (String s : loaders.keySet()) {
            AdLoader loader = loaders.get(s);
            if (loader.getAds() != null) {
                if (loader.getAds().size() < 1) {
                    error = loader.getError();
                }
                for (int h = 0; h < loader.getAds().size(); h++) {//放入广告列表
                    this.ads.add(loader.getAds().get(h));
                }
            }
        }
        if (this.ads != null) {
            allAds.addAll(this.ads);
        }
        finished = true;

        AdLog.log("数据2加载 ====>" + this.ads.size());

        // skipCallback suppresses the report for this round only when it is still set at this
        // point.
        if (listener != null && !skipCallback) {
            listener.onLoadResult(this);
        }
    }
}
