package com.renrimex.family.ad;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * 落地页标题栏: 显示页面标题, 返回时先后退网页
 */
public class H5TitleBar {
    /**
     * Shows the title only. Back handling needs bindWebView first.
     */
    final TextView titleView;
    WebView webView;

    public H5TitleBar(Activity activity) {
        titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine(true);
    }

    public void bindWebView(WebView webView) {
        this.webView = webView;
    }

    public View getView() {
        return titleView;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** 网页能后退时后退并返回 true */
    public boolean handleBack() {
        // Without a bound web view nothing is consumed, so callers fall back to closing the page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
