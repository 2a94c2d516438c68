/*
 * Base Application that sets up the SDK layer and app-wide singletons in a fixed order and leaves
 * two setup hooks to subclasses. It also records the last resume time and exposes activity fields
 * that subclasses fill. A keyed map of launch callbacks lets a caller arm a three-second timeout
 * and cancel it early; cancelling fires a companion "_launch" entry if one is present.
 */
package com.oz.app;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import com.da.LockScreenLauncher;
import com.oz.ad.AdConfigManager;
import com.oz.ad.cloud.CloudConfig;
import com.oz.android.pm.PackageManagerHelper;
import com.oz.andromeda.file.service.JunkFileService;
import com.oz.basefunction.monitor.MemoryMonitor;
import com.oz.basefunction.monitor.StorageMonitor;
import com.oz.sdk.AppPrefs;
import com.oz.sdk.SdkCore;
import com.oz.sdk.settings.AppSettings;
import com.platform.ta.api.SdKConfig;
import com.platform.ta.api.TASdk;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseApplication extends Application {

    /**
     * Hands the context and the application to SdkCore, lets the app set its services up, then
     * records the install time and starts the cloud config, whose settings AppSettings saves.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        SdkCore.setAppContext(this);
        SdkCore.setAppInfo(this);
        // The subclass hooks run after SdkCore has the context and before the tracking SDK and the
        // singletons below start, so they can rely on SdkCore but not on those singletons.
        initSdk();
        initExtras();
        TASdk.init(this, new SdKConfig.Builder().appId(getPackageName()).appName(getApplicationInfo().loadLabel(getPackageManager()).toString()).channel(SdkCore.getChannel()).build());
        AppPrefs.recordInstallTime(this);
        CloudConfig.getInstance().addListener(AppSettings.getInstance());
        // Builds the ad config manager, whose constructor reads SdkCore, if nothing built it
        // earlier; a later fetchConfig call returns without loading again.
        AdConfigManager.getInstance().fetchConfig(this);
        PackageManagerHelper.getInstance().init(this);
        MemoryMonitor.getInstance().setContext(this);
        StorageMonitor.getInstance().setContext(this);
        JunkFileService.getInstance().init(this);
        LockScreenLauncher.launch(this, 0);
    }

    protected abstract void initSdk();

    protected abstract void initExtras();

    protected long lastResumeTime = 0L;

    /**
     * Bound to the thread that creates the application, so timeouts run there; pendingLaunches has
     * no locking and is shared with those runnables.
     */
    private Handler handler = new Handler();

    public void recordResumeTime() {
        lastResumeTime = System.currentTimeMillis();
    }

    private Map<String, LaunchCallback> pendingLaunches = new HashMap<>();

    public void scheduleLaunch(final String key, final LaunchCallback callback) {
        // Replaces any callback already stored under the same key.
        pendingLaunches.put(key, callback);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If cancelLaunch already removed the key, the timeout does nothing.
                if (pendingLaunches.containsKey(key)) {
                    cancelLaunch(key);
                    callback.onTimeout();
                }
            }
        }, 3000);
    }

    /**
     * For key "splash", this removes "splash" and, if present, calls onLaunch on "splash_launch"
     * and removes it too; that entry is added with its own scheduleLaunch call.
     */
    public void cancelLaunch(String key) {
        if (pendingLaunches.containsKey(key)) {
            pendingLaunches.remove(key);
        }

        if (pendingLaunches.containsKey(key + "_launch")) {
            pendingLaunches.get(key + "_launch").onLaunch();
            pendingLaunches.remove(key + "_launch");
        }
    }

    protected Activity activeActivity = null;
    protected Activity startedActivity = null;
    protected Activity lastActivity = null;

    public Activity getActiveActivity() {
        return activeActivity;
    }

    public Activity getLastActivity() {
        return lastActivity;
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void onAppIdle() {}

    /**
     * Both callbacks do nothing by default, so a caller overrides only the one it needs.
     */
    public static class LaunchCallback {
        public void onLaunch() {}

        public void onTimeout() {}
    }
}
