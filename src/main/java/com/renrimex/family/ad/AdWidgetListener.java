package com.renrimex.family.ad;

import android.app.Activity;

/**
 * 关心页面生命周期的广告
 */
public interface AdWidgetListener {
    /**
     * AdRegistry calls this for every activity in the app, not only the ad's own, so
     * implementations must filter.
     */
    void onActivityStarted(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivityDestroyed(Activity activity);
}
