/*
 * Shows a web page or raw HTML inside an inflated layout with a title bar and a fullscreen
 * container. The constructor inflates the views, attaches web and chrome clients bound to the
 * title bar, and applies the WebSettings; loadFromIntent then reads a "json" extra and loads its
 * content. Back presses first leave fullscreen and then go to the title bar. Pause and resume are
 * forwarded to the web view, and resume also leaves fullscreen. onDestroy detaches and destroys
 * the web view and drops its helpers; the later calls null-check those fields, so they then do
 * nothing.
 */
package com.renrimex.family.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import com.renrimex.family.R;
import com.renrimex.family.clear.view.PxWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class H5WebPage implements WebLifecycle {
    Activity activity;
    /**
     * The web view and the inflated root are set once in initViews; release nulls webView but
     * leaves root, so getView still returns the layout.
     */
    PxWebView webView;ViewGroup root;
    /**
     * titleContainer and titleBar are looked up with the same id, so they refer to one view: one
     * receives the toolbar view, the other goes to the chrome client.
     */
    ViewGroup titleContainer;ViewGroup titleBar;ViewGroup fullscreenContainer;
    H5TitleBar toolbar;
    H5WebViewClient webViewClient;H5WebChromeClient chromeClient;
    public RelativeLayout backButton;
    /**
     * Holds either an address or raw HTML markup, depending on tag.
     */
    String url;
    /**
     * The value "htmldata" makes loadUrl treat url as HTML content; any other value, including "",
     * loads it as an address.
     */
    String tag;

    public H5WebPage(Activity activity) {
        this.activity = activity;
        this.initViews();
    }

    /**
     * Detaches the web view from its parent before destroying it, then nulls the fields so the
     * guard below makes any repeated call do nothing. Any Throwable during teardown is printed and
     * not rethrown.
     */
    private void release() {
        try {
            if (this.webView != null) {
                ViewParent parent = this.webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(this.webView);
                }
                this.webView.stopLoading();
                this.webView.getSettings().setJavaScriptEnabled(false);
                this.webView.clearHistory();
                this.webView.clearView();
                this.webView.removeAllViews();
                this.webView.setOnScrollChangedCallback(null);
                this.webView.destroy();
                this.webView = null;
                this.activity = null;
                this.chromeClient = null;
                this.toolbar = null;
                this.webViewClient = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until initViews has found the web view; it is called from setupWebView after
     * the clients are attached.
     */
    private void configureSettings() {
        if (this.webView == null) {
            return;
        }
        WebSettings settings = this.webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        // API 19 and up use text autosizing; older releases fall back to narrow columns.
        settings.setLayoutAlgorithm(Build.VERSION.SDK_INT >= 19 ? WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING : WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setGeolocationEnabled(false);
        settings.setLoadWithOverviewMode(false);
        settings.setPluginState(WebSettings.PluginState.ON);
        // 2 is WebSettings.LOAD_NO_CACHE, so pages are fetched from the network rather than the
        // HTTP cache.
        settings.setCacheMode(2);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setBlockNetworkImage(true);
        if (Build.VERSION.SDK_INT >= 17) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        if (Build.VERSION.SDK_INT >= 16) {
            // From API 16, pages loaded from file URLs may not read other file URLs or content
            // from other origins.
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setLoadsImagesAutomatically(true);
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setLightTouchEnabled(false);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
    }

    /**
     * Runs only when the web view, toolbar, activity and both containers are all present;
     * otherwise it returns early and leaves the web view with its default clients. Any exception
     * is printed and swallowed.
     */
    private void setupWebView() {
        try {
            if (this.webView == null || this.toolbar == null || this.activity == null || titleBar == null || fullscreenContainer == null) {
                return;
            }
            if (toolbar != null) {
                this.toolbar.bindWebView(this.webView);
            }
            this.webViewClient = new H5WebViewClient(this.activity, this.toolbar);
            this.chromeClient = new H5WebChromeClient(this.activity, this.toolbar, titleBar, fullscreenContainer, this.webView);
            this.webView.setWebViewClient(this.webViewClient);
            this.webView.setWebChromeClient(this.chromeClient);
            this.webView.requestFocusFromTouch();
            this.configureSettings();
            // The scroll callback is given this page, but its onScrolled does nothing.
            this.webView.setOnScrollChangedCallback(new WebScrollAdapter(this));
            if (Build.VERSION.SDK_INT >= 14) {
                // downloadListener is a field initializer, so it is already set when the
                // constructor reaches this call.
                this.webView.setDownloadListener(this.downloadListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: tag "htmldata" with url "<p>hi</p>" renders that string as a page with no base URL;
     * tag "" with an http address navigates to it. An empty url loads nothing.
     */
    private void loadUrl() {
        if (this.webView != null && !TextUtils.isEmpty(this.url)) {
            if ("htmldata".equals(this.tag)) {
                this.webView.loadDataWithBaseURL(null, this.url, "text/html", "utf-8", null);
            } else {
                this.webView.loadUrl(this.url);
            }
        }
    }

    private DownloadListener downloadListener = new H5DownloadListener(this);

    @Override
    public void loadFromIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // The extra is expected to be a JSON object such as {"url":"…","tag":"…"}; a missing key
        // becomes "".
        String json = intent.getStringExtra("json");
        if (json == null) {
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(json);
            this.url = jsonObj.optString("url", "");
            this.tag = jsonObj.optString("tag", "");
        } catch (JSONException e) { }
        this.loadUrl();
    }

    @Override
    public boolean handleBack() {
        // Returns true when leaving fullscreen used up the press; otherwise the title bar decides.
        // With no chrome client (setup skipped or page released) the press is not handled.
        if (this.chromeClient != null) {
            if (this.chromeClient.exitFullscreen())
                return true;
            else {
                if (this.toolbar != null)
                    return this.toolbar.handleBack();
            }
        }
        return false;
    }

    @Override
    public View getView() {
        return this.root;
    }

    /**
     * The toolbar is created before the root check so that setupWebView's guard finds it. A second
     * call, once root exists, returns before anything is inflated again.
     */
    protected void initViews() {
        if (toolbar == null)
            toolbar = new H5TitleBar(activity);
        if (this.root != null)
            return;
        this.root = (ViewGroup) LayoutInflater.from(this.activity).inflate(R.layout.o_h5_normal, null);
        this.backButton = (RelativeLayout) root.findViewById(R.id.web_back);
        this.backButton.setVisibility(View.VISIBLE);
        this.backButton.setOnClickListener(new H5BackClickListener(this));
        this.webView = (PxWebView) this.root.findViewById(R.id.web);
        this.titleContainer = (ViewGroup) root.findViewById(R.id.web_title_container);
        this.titleBar = (ViewGroup) root.findViewById(R.id.web_title_container);
        this.fullscreenContainer = (ViewGroup) root.findViewById(R.id.fullscreen_container);
        this.setupWebView();
        if (this.toolbar != null) {
            // The toolbar view goes into the title container, which is then hidden, so the title
            // bar starts out invisible.
            this.titleContainer.addView(this.toolbar.getView());
        }
        if (this.titleContainer != null) {
            this.titleContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        this.release();
    }

    @Override
    public void onPause() {
        if (this.webView != null) {
            this.webView.onPause();
        }
    }

    @Override
    public void onResume() {
        // Leaves any fullscreen video view before the web view resumes.
        if (this.chromeClient != null) {
            this.chromeClient.exitFullscreen();
        }
        if (this.webView != null) {
            this.webView.onResume();
        }
    }

}
