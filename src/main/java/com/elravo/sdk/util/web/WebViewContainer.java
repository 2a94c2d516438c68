/*
 * Wraps one WebView, built from the context returned by AdEngineBase.getApplicationContext(), and
 * sets it up for transparent display with no scrolling effects, no zoom, no caching and JavaScript
 * enabled. A subclass of WebView records in a flag whenever the view gets a touch event. Page
 * scripts report their content size through a bridge object registered under the JavaScript name
 * resourcesLoadStateWatcher, which stores the size in the container. Page and chrome events go to
 * PageClient and ChromeClient, and both are given this container.
 */
package com.elravo.sdk.util.web;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.elravo.sdk.business.engine.AdEngineBase;
import com.elravo.sdk.util.Logger2;

public class WebViewContainer {

    static final String TAG = "c";
    /**
     * Set by the WebView's onTouchEvent override and never reset, so it records whether any touch
     * has reached the view since it was created.
     */
    private boolean touched = false;

    WebViewListener listener = null;

    final WebView webView;

    /**
     * Content size last reported by the page through onLoaded; both stay 0 until a page script
     * calls it.
     */
    private int loadedWidth = 0;
    private int loadedHeight = 0;

    public WebViewContainer() {
        // Subclassed only so that touches can be recorded before normal touch handling runs.
        webView = new WebView(AdEngineBase.getApplicationContext()) {

            @Override
            public final boolean onTouchEvent(MotionEvent event) {
                touched = true;
                return super.onTouchEvent(event);
            }
        };
        // Must run after webView is assigned, because it configures that instance and registers
        // the bridge and the clients on it.
        setupWebView();
    }

    private void setListener(@Nullable WebViewListener listener) {
        this.listener = listener;
    }

    private WebView getWebView() {
        return webView;
    }

    private boolean isTouched() {
        return touched;
    }

    private void destroyWebView() {
        // Destroying is refused while the view still has a parent, so the caller must first remove
        // it from the view hierarchy; otherwise this only logs and returns.
        if (null != webView.getParent()) {
            Logger2.d(TAG, "Should not destroy WebView if it has not detached from its parent view!");
            return;
        }
        try {
            webView.destroy();
        } catch (Throwable t) {
            Log.e(TAG, "Failed to destroy WebView", t);
        }
    }

    private int getLoadedWidth() {
        return loadedWidth;
    }

    private int getLoadedHeight() {
        return loadedHeight;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView.clearCache(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setHorizontalFadingEdgeEnabled(false);
        webView.setVerticalFadingEdgeEnabled(false);
        webView.setScrollbarFadingEnabled(false);
        webView.setFadingEdgeLength(0);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // removeJavascriptInterface is only available from API 11, so these names are removed only
        // on that level and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }

        WebSettings web = webView.getSettings();
        // All settings share one try block, so a throw from any setter skips the setters after it
        // but still lets the bridge and the clients below be registered.
        try {
            web.setJavaScriptCanOpenWindowsAutomatically(true);
            web.setJavaScriptEnabled(true);
            web.setCacheMode(WebSettings.LOAD_NO_CACHE);
            web.setSupportMultipleWindows(true);
            web.setDisplayZoomControls(false);
            web.setBuiltInZoomControls(false);
            web.setSupportZoom(false);
            web.setSavePassword(false);
        } catch (Throwable e) {
            Log.w(TAG, "web setting change failed", e);
        }

        // The second argument is the global JavaScript name pages use; for example, the wrapper
        // script from WebViewHelper calls resourcesLoadStateWatcher.onLoaded(w, h).
        webView.addJavascriptInterface(new ResourceLoadStateWatcher(), "resourcesLoadStateWatcher");
        webView.setWebViewClient(new PageClient(this));
        webView.setWebChromeClient(new ChromeClient(this));
    }

    @JsBridge
    public final class ResourceLoadStateWatcher {

        /**
         * Called from page JavaScript and stores the values as given; for example, onLoaded(320,
         * 50) makes getLoadedWidth return 320 and getLoadedHeight return 50.
         */
        @JavascriptInterface
        public final void onLoaded(int width, int height) {
            loadedWidth = width;
            loadedHeight = height;
            if (null != listener) {
                WebViewListener current = listener;
            }
        }
    }
}
