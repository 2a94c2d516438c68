package com.renrimex.family.ad;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * 曝光检测: 视图可见且露出一半以上时回调一次曝光
 */
public class ExposureHelper implements Runnable {

    public interface Callback {
        void onExposure(boolean exposed);

        void onAdClicked(AdRequest request);
    }

    static final int CHECK_INTERVAL = 500;

    final View view;
    public final Callback callback;
    final Handler handler = new Handler(Looper.getMainLooper());
    boolean stopped;
    boolean clicked;
    boolean screenOn = true;

    public ExposureHelper(View view, Callback callback) {
        this.view = view;
        this.callback = callback;
        // Polling starts on construction and reschedules itself until stop is called.
        handler.postDelayed(this, CHECK_INTERVAL);
    }

    @Override
    public void run() {
        if (stopped) {
            return;
        }
        // onExposure(true) fires on every 500 ms tick that passes the test, not only the first
        // one.
        if (screenOn && isExposed()) {
            callback.onExposure(true);
        }
        // Rechecked because the callback may have called stop.
        if (!stopped) {
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    }

    boolean isExposed() {
        if (!view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) {
            return false;
        }
        // At least half the area must be visible. A 100x200 view with 100x100 visible gives 20000
        // >= 20000. Longs keep the product from overflowing int.
        return (long) rect.width() * rect.height() * 2 >= (long) view.getWidth() * view.getHeight();
    }

    public void handleClick() {
        clicked = true;
    }

    public void stop() {
        stopped = true;
        handler.removeCallbacks(this);
    }

    public void onScreenStateChanged(boolean on) {
        screenOn = on;
    }

    public void onVisibilityChanged(boolean visible) {
        check(visible);
    }

    public void onWindowVisibilityChanged(boolean visible) {
        check(visible);
    }

    private void check(boolean visible) {
        if (visible && !stopped) {
            // Removing first keeps one pending check instead of stacking extra loops.
            handler.removeCallbacks(this);
            handler.post(this);
        }
    }
}
