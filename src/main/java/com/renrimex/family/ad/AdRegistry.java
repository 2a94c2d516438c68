package com.renrimex.family.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 把页面生命周期分发给已登记的广告
 */
public class AdRegistry implements Application.ActivityLifecycleCallbacks {

    /**
     * There is one registry per process, shared by every page's listeners.
     */
    private static final AdRegistry INSTANCE = new AdRegistry();
    /**
     * Copy-on-write lets a listener unregister itself during a callback without breaking the loop.
     */
    private final List<AdWidgetListener> listeners = new CopyOnWriteArrayList<>();
    private Application application;

    public static AdRegistry getInstance() {
        return INSTANCE;
    }

    public void register(Context context, AdWidgetListener listener) {
        // The cast assumes the application context is an Application.
        Application app = context == null ? null : (Application) context.getApplicationContext();
        // Callbacks are registered once per Application. A repeat call with the same app only adds
        // the listener.
        if (app != null && app != application) {
            application = app;
            application.registerActivityLifecycleCallbacks(this);
        }
        // Duplicates are skipped, so each listener hears every event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(AdWidgetListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (AdWidgetListener l : listeners) {
            l.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (AdWidgetListener l : listeners) {
            l.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (AdWidgetListener l : listeners) {
            l.onActivityDestroyed(activity);
        }
    }

    /**
     * Only start, stop and destroy are forwarded. The other lifecycle events do nothing.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
