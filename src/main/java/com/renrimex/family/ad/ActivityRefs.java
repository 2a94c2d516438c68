package com.renrimex.family.ad;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 页面上正在显示的 SDK 视图 (如下载管理页), 页面销毁时清除
 */
public class ActivityRefs {

    /**
     * Weak keys let an Activity be collected even if clear was never called.
     */
    static final Map<Activity, Runnable> REFRESHERS = new WeakHashMap<>();

    public static synchronized void put(Activity activity, Runnable refresher) {
        REFRESHERS.put(activity, refresher);
    }

    public static synchronized void clear(Activity activity) {
        // Must be called when the page is destroyed so that refreshAll stops reaching it.
        REFRESHERS.remove(activity);
    }

    /** 在各页面的主线程上刷新 */
    public static synchronized void refreshAll() {
        for (Map.Entry<Activity, Runnable> e : REFRESHERS.entrySet()) {
            // Called on the UI thread, runOnUiThread runs the refresher at once while this lock is
            // held; from other threads it posts it.
            e.getKey().runOnUiThread(e.getValue());
        }
    }
}
