/*
 * Polls a target view until ViewUtils reports it visible, then invokes the callback once. A
 * VisibilityChecker runnable re-posts itself every second while the view is hidden. cancelCheck
 * removes whatever is pending for the current checker.
 */
package com.elravo.sdk.business.ad;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.elravo.sdk.util.ViewUtils;

/**
 * 每隔一段时间检测一次当前 view 是否可见
 */
public final class ViewVisibilityWatcher {

    /**
     * Delay between visibility polls, in milliseconds.
     */
    private static final long checkIntervalMs = 1000;
    ViewVisibilityWatcher.VisibilityChecker checkTask;
    ViewVisibilityWatcher.ViewVisibleCallback callback;
    Handler handler;
    View targetView;
    private Context context;

    public ViewVisibilityWatcher(Context context, View targetView, ViewVisibilityWatcher.ViewVisibleCallback callback) {
        this.callback = callback;
        // The no-argument Handler binds to the constructing thread's Looper, so every check runs
        // on that thread.
        this.handler = new Handler();
        this.context = context;
        this.targetView = targetView;
    }

    private void scheduleCheck() {
        // Cancelling first keeps only one polling chain alive when scheduling is repeated.
        cancelCheck();
        checkTask = new ViewVisibilityWatcher.VisibilityChecker();
        handler.post(checkTask);
    }

    public final void cancelCheck() {
        if (checkTask != null) {
            handler.removeCallbacks(checkTask);
        }
    }

    public interface ViewVisibleCallback {
        void onVisible();
    }

    final class VisibilityChecker implements Runnable {

        @Override
        public final void run() {
            if (ViewUtils.isViewVisible(targetView)) {
                cancelCheck();
                if (callback != null) {
                    callback.onVisible();
                }
            } else {
                // Re-posting the same runnable keeps the loop going until the view becomes visible
                // or cancelCheck runs.
                handler.postDelayed(this, checkIntervalMs);
            }
        }
    }
}
