/*
 * Base for ad loaders. loadAd resets the flags and the result list and raises loadCount. A
 * subclass then fetches on NETWORK, often through requestJson, and passes its result to deliver
 * together with the load number it captured. deliver posts to the main thread, drops results from
 * stopped or superseded loads, stores the ads and error, and calls the listener. stop, cancel and
 * destroy mark the loader finished and silence any delivery still queued, and destroy also drops
 * the listener.
 */
package com.renrimex.family.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 广告加载器基类: 保存请求参数与结果, 子类在 loadAd 中发起加载, 结果在主线程回调 listener
 */
public abstract class AdLoader {

    /**
     * One pool is shared by every loader; a cached pool adds threads for concurrent requests and
     * reuses idle ones.
     */
    static final ExecutorService NETWORK = Executors.newCachedThreadPool();
    /**
     * Results are posted through this handler so listener callbacks run on the UI thread.
     */
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected Context context;
    protected String posId;
    protected String key;
    /**
     * Milliseconds, default 5000; here it is only returned by getTimeout, and requestJson sets its
     * own fixed 5000 ms timeouts.
     */
    protected int timeout = 5000;
    protected LoaderListener listener;
    protected Map<String, AdLoader> loaders = new HashMap<>();
    /**
     * Ads of the latest delivered load; loadAd clears it and deliver replaces its contents.
     */
    protected List<AdRequest> ads = new ArrayList<>();
    /**
     * Every ad this loader has delivered, accumulated across loads and never cleared in this
     * class.
     */
    protected List<AdRequest> allAds = new ArrayList<>();
    protected AdError2 error;
    /** 没有加载在进行 */
    protected boolean finished = true;
    protected boolean loaded = true;
    protected boolean paused = false;
    protected boolean skipCallback = false;
    /** 第几次加载; 之前加载的结果到达时不再交付 */
    protected int loadCount;
    protected int adCount = 1;
    protected int requestType;
    protected int mode;
    protected int downloadConfirmStatus;
    protected int videoPlayStatus;
    protected Object options;
    protected Object callback;
    protected Object extras;

    public AdLoader(Context context, LoaderListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public abstract String getLoaderName();

    /**
     * 开始一次加载: 清空上次结果. 参数为字符串时作为广告位 key
     */
    public void loadAd(Object o) {
        finished = false;
        loaded = false;
        paused = false;
        skipCallback = false;
        // Gives this load a new number, so a fetch still running from an earlier load fails the
        // check in deliver and its result is dropped.
        loadCount++;
        error = null;
        ads.clear();
        // Any other argument type leaves the key of an earlier load in place.
        if (o instanceof String) {
            key = (String) o;
        }
    }

    /** 结束加载, 之后到达的结果不再回调 */
    public void stop() {
        finished = true;
        loaded = true;
        // Makes every deliver runnable that runs after this return early, whatever its load
        // number.
        skipCallback = true;
    }

    public void cancel() {
        stop();
    }

    public void destroy() {
        stop();
        // deliver checks for null, so results that arrive after destroy are stored but reported to
        // no one.
        listener = null;
    }

    public void pause() {
        paused = true;
    }

    /**
     * Returns the live list, not a copy; its contents change on the next loadAd or deliver.
     */
    public List<AdRequest> getAds() {
        return ads;
    }

    public AdError2 getError() {
        return error;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setAdCount(int count) {
        this.adCount = count;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public void setRequestType(int type) {
        this.requestType = type;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOptions(Object options) {
        this.options = options;
    }

    public void setCallback(Object callback) {
        this.callback = callback;
    }

    public void setExtras(Object extras) {
        this.extras = extras;
    }

    public void setDownloadConfirmStatus(int status) {
        this.downloadConfirmStatus = status;
    }

    public void setVideoPlayStatus(int status) {
        this.videoPlayStatus = status;
    }

    /**
     * 在主线程交付第 load 次加载的结果 (ads, error); 已停止或已被新加载取代的加载不再回调
     */
    protected void deliver(final int load, final List<AdRequest> result, final AdError2 err) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs on the main thread, not when it is posted. For
                // example, load 2 finishing after loadAd has raised loadCount to 3 is discarded.
                if (skipCallback || load != loadCount) {
                    return;
                }
                ads.clear();
                if (result != null) {
                    ads.addAll(result);
                    allAds.addAll(result);
                }
                // A null or empty result always yields an error, code 1005 when none is given. Any
                // ad at all clears the error, even if err was set.
                error = ads.isEmpty() ? (err == null ? new AdError2(1005, "加载错误: 没有广告") : err) : null;
                finished = true;
                loaded = true;
                if (listener != null) {
                    listener.onLoadResult(AdLoader.this);
                }
            }
        });
    }

    /**
     * GET 请求并解析 JSON 应答, 在后台线程调用
     */
    protected static JSONObject requestJson(String url) throws Exception {
        // The call blocks, so it must run off the main thread; Android throws
        // NetworkOnMainThreadException there.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        try {
            // getResponseCode sends the request, and any code of 300 or more, redirects included,
            // becomes an IOException.
            if (conn.getResponseCode() >= 300) {
                throw new java.io.IOException("http " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the server sends, and a body that is
            // not JSON throws to the caller.
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            // Runs on success and on every exception, so the connection is released either way.
            conn.disconnect();
        }
    }
}
