package com.renrimex.family.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 落地页的标题与全屏视频
 */
public class H5WebChromeClient extends WebChromeClient {
    final Activity activity;
    final H5TitleBar toolbar;
    final ViewGroup titleBar;
    final ViewGroup fullscreenContainer;
    final WebView webView;
    View customView;
    CustomViewCallback customCallback;

    public H5WebChromeClient(Activity activity, H5TitleBar toolbar, ViewGroup titleBar, ViewGroup fullscreenContainer, WebView webView) {
        this.activity = activity;
        this.toolbar = toolbar;
        this.titleBar = titleBar;
        this.fullscreenContainer = fullscreenContainer;
        this.webView = webView;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        toolbar.setTitle(title);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only one full-screen view at a time. A second request is refused by telling its callback
        // it was hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customCallback = callback;
        fullscreenContainer.addView(view);
        fullscreenContainer.setVisibility(View.VISIBLE);
        // The web view is hidden while the video fills the container. exitFullscreen restores it.
        webView.setVisibility(View.GONE);
    }

    @Override
    public void onHideCustomView() {
        exitFullscreen();
    }

    /** 退出全屏视频, 不在全屏时返回 false */
    public boolean exitFullscreen() {
        if (customView == null) {
            return false;
        }
        fullscreenContainer.removeView(customView);
        fullscreenContainer.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        customView = null;
        // The callback is cleared after it is notified, so it is told at most once.
        if (customCallback != null) {
            customCallback.onCustomViewHidden();
            customCallback = null;
        }
        return true;
    }
}
