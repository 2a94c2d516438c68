package com.platform.ta.api.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.platform.core.log.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动透明的代理Activity，在它创建后把它交给等待的回调：没有存活的Activity时用它来加载或展示广告。
 */
public class ProxyManager {
    static final String EXTRA_REQ_ID = "ta_proxy_req_id";
    private static final ProxyManager instance = new ProxyManager();

    /**
     * Maps a request id to a LoadProxyCallback or ShowProxyCallback until its Activity is created.
     */
    private final Map<Integer, Object> pending = new HashMap<>();
    private int lastReqId = 0;

    private ProxyManager() {
    }

    public static ProxyManager getInstance() {
        return instance;
    }

    public interface LoadProxyCallback {
        void onSuccess(AdLoadProxy proxy);

        void onFail();
    }

    public interface ShowProxyCallback {
        void onSuccess(int reqId, AdShowProxy proxy);

        void onFail();
    }

    public void requestLoadProxy(Context context, LoadProxyCallback callback) {
        if (!start(context, AdLoadProxy.class, callback)) {
            // A failed start calls back synchronously on the caller's thread.
            callback.onFail();
        }
    }

    public void requestShowProxy(Activity activity, ShowProxyCallback callback) {
        if (!start(activity, AdShowProxy.class, callback)) {
            callback.onFail();
        }
    }

    private synchronized boolean start(Context context, Class<?> proxyClass, Object callback) {
        // Ids start at 1, so the default 0 read from an intent without the extra never matches.
        int reqId = ++lastReqId;
        // The callback is registered before the launch so it is in place when onCreate runs.
        pending.put(reqId, callback);
        try {
            Intent intent = new Intent(context.getApplicationContext(), proxyClass);
            intent.putExtra(EXTRA_REQ_ID, reqId);
            // Launching from the application context requires NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.e("ProxyManager", "代理Activity启动失败: " + e.getMessage());
            // On failure the id is dropped, so no callback stays pending for an Activity that
            // never starts.
            pending.remove(reqId);
            return false;
        }
    }

    /**
     * 代理Activity创建后调用；返回false时没有等待它的回调。
     */
    synchronized boolean onProxyCreated(int reqId, Activity proxy) {
        // Removing the entry means each callback fires at most once, even if the Activity is
        // recreated.
        Object callback = pending.remove(reqId);
        // The callback type must match the Activity class. A mismatch gets false, and the callback
        // is not called.
        if (callback instanceof LoadProxyCallback && proxy instanceof AdLoadProxy) {
            ((LoadProxyCallback) callback).onSuccess((AdLoadProxy) proxy);
            return true;
        }
        if (callback instanceof ShowProxyCallback && proxy instanceof AdShowProxy) {
            ((ShowProxyCallback) callback).onSuccess(reqId, (AdShowProxy) proxy);
            return true;
        }
        return false;
    }
}
