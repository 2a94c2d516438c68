package com.elravo.sdk.util.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the container's page navigation inside its WebView.
 */
final class PageClient extends WebViewClient {
    final WebViewContainer container;

    PageClient(WebViewContainer container) {
        this.container = container;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false makes this WebView load every URL itself instead of handing links to
        // another app.
        return false;
    }
}
