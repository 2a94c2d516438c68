package com.elravo.sdk.util.web;

import android.webkit.WebChromeClient;

/**
 * The container's chrome client; the platform's defaults serve.
 */
final class ChromeClient extends WebChromeClient {
    /**
     * Kept for the container. No WebChromeClient callback is overridden here.
     */
    final WebViewContainer container;

    ChromeClient(WebViewContainer container) {
        this.container = container;
    }
}
