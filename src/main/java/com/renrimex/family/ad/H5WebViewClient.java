package com.renrimex.family.ad;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 落地页加载: http(s) 在页内打开, 其它协议交给系统; 加载完成后放开网络图片并显示标题
 */
public class H5WebViewClient extends WebViewClient {
    final Activity activity;
    final H5TitleBar titleBar;

    public H5WebViewClient(Activity activity, H5TitleBar titleBar) {
        this.activity = activity;
        this.titleBar = titleBar;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // Returning false lets the WebView load http and https itself.
            return false;
        }
        try {
            // Other schemes go to the system. A missing handler is only logged, and returning true
            // keeps the WebView from loading the URL.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            AdLog.log("open " + e);
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Lifts any image block set before loading once the page has finished.
        view.getSettings().setBlockNetworkImage(false);
        if (view.getTitle() != null) {
            titleBar.setTitle(view.getTitle());
        }
    }
}
