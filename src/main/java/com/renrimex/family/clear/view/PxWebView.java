/*
 * WebView subclass that reports scroll deltas to an optional callback. On API levels 14 to 18 it
 * uses reflection to replace the handler and update runnable inside the WebView's device-motion
 * manager. Every constructor applies that patch, and the first three also switch to a hardware
 * layer.
 */
package com.renrimex.family.clear.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PxWebView extends WebView {

    private ScrollCallback scrollCallback;

    public PxWebView(Context context) {
        super(context);
        applyWorkaround();
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    public PxWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyWorkaround();
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    public PxWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyWorkaround();
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    public PxWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyWorkaround();
    }

    public PxWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        applyWorkaround();
    }

    /**
     * Reaches mProvider, then mWebViewCore, then getDeviceMotionService by reflection. It swaps
     * the manager's handler for a new main-looper one and its update runnable for an empty one, so
     * any scheduled update does nothing. A field or method missing on a given build throws at that
     * step, and the catch only prints the stack trace.
     */
    private void patchDeviceMotion() {
        try {
            Field fProvider = WebView.class.getDeclaredField("mProvider");
            fProvider.setAccessible(true);
            Object v_webviewChromiumAw = fProvider.get(this);

            Field fWebViewCore = v_webviewChromiumAw.getClass().getDeclaredField("mWebViewCore");
            fWebViewCore.setAccessible(true);
            Object v_webViewCoreAw = fWebViewCore.get(v_webviewChromiumAw);

            Method mgetDeviceMotionService = v_webViewCoreAw.getClass().getDeclaredMethod("getDeviceMotionService");
            mgetDeviceMotionService.setAccessible(true);
            Object v_deviceMotionAndOrientationManager = mgetDeviceMotionService.invoke(v_webViewCoreAw);

            Field fHandler = v_deviceMotionAndOrientationManager.getClass().getDeclaredField("mHandler");
            fHandler.setAccessible(true);
            fHandler.set(v_deviceMotionAndOrientationManager, new Handler(Looper.getMainLooper()));

            Field fUpdateRunnable = v_deviceMotionAndOrientationManager.getClass().getDeclaredField("mUpdateRunnable");
            fUpdateRunnable.setAccessible(true);
            fUpdateRunnable.set(v_deviceMotionAndOrientationManager, new Runnable() {
                @Override
                public void run() {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyWorkaround() {
        // Restricted to API 14 through 18; other levels skip the reflection entirely.
        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT <= 18) {//android4.0-android4.3
            patchDeviceMotion();
        }
    }

    public ScrollCallback getOnScrollChangedCallback() {
        return scrollCallback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Passes the change since the previous position; scrolling from y 200 to 260 reports dy =
        // 60.
        if (null != scrollCallback) {
            scrollCallback.onScrolled(l - oldl, t - oldt);
        }
    }

    public void setOnScrollChangedCallback(ScrollCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    public interface ScrollCallback {
        void onScrolled(int dx, int dy);
    }
}
