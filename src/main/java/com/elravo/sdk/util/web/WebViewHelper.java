/*
 * Creates WebViewContainer instances and loads either a URL or an HTML fragment into them,
 * returning null when the input is empty or when creation or loading throws. The HTML path wraps
 * the fragment in a full page whose onload handler waits 2000 ms, measures the wrapping div and
 * passes its clientWidth and clientHeight to the container's resourcesLoadStateWatcher bridge.
 * openUrl and openHtml only delegate to the matching create methods.
 */
package com.elravo.sdk.util.web;

import android.util.Log;

import androidx.annotation.Nullable;

import com.elravo.sdk.util.ErrorReporter;
import com.elravo.sdk.util.Logger2;
import com.elravo.sdk.util.StringUtil;

public final class WebViewHelper {

    private static final String TAG = "e";

    @Nullable
    private static WebViewContainer openUrl(String url) {
        return createAndLoadUrl(url);
    }

    @Nullable
    private static WebViewContainer createAndLoadUrl(String url) {
        try {
            // An empty URL creates no container, and control falls through to return null.
            if (!StringUtil.isEmpty(url)) {
                WebViewContainer container = new WebViewContainer();
                container.webView.loadUrl(url);
                return container;
            }
        } catch (Throwable e) {
            // 这里 catch 的是代码执行中的异常
            Log.w(TAG, e.getMessage(), e);
            
        }

        // Reached for an empty URL or after a caught throw.
        return null;
    }

    @Nullable
    private static WebViewContainer openHtml(String htmlString) {
        return createWithHtml(htmlString);
    }

    @Nullable
    private static WebViewContainer createWithHtml(String htmlString) {
        try {
            StringBuilder sb = new StringBuilder();

            // Opening markup for the page; the fragment is placed later inside the div
            // union_ads_unique_div so that its rendered size can be measured.
            sb.append("<html lang=\"en\" ><head><title>Union webView content</title>");
            if (!StringUtil.isEmpty(null)) {
                sb.append((String) null);
            }

            sb.append(
                    "<script>function union_ads_ol() {setTimeout(function(){var ele = document.getElementById('union_ads_unique_div');resourcesLoadStateWatcher.onLoaded(ele.clientWidth, ele.clientHeight);},2000);}</script></head><body id=\"main_body\" onload='union_ads_ol()'><div id=\"union_ads_unique_div\">");
            // A container is created only for a non-empty fragment, and the closing div, body and
            // html tags are appended after it.
            if (!StringUtil.isEmpty(htmlString)) {
                WebViewContainer container = new WebViewContainer();
                sb.append(htmlString).append("</div></body></html>");
                if (sb.length() > 0) {
                    // Loads the page with a null base URL and history URL, as UTF-8 text/html.
                    container.webView.loadDataWithBaseURL(null, sb.toString(), "text/html", "UTF-8", null);
                }
                // Logs the whole page, wrapper included.
                Logger2.logDetail("WebViewHelper", "htmlString: " + sb.toString());
                return container;
            }
        } catch (Throwable e) {
            // 这里 catch 的是代码执行中的异常
            ErrorReporter.report(e);
            // The failure is both sent to ErrorReporter and logged, and the method then returns
            // null.
            Log.e(TAG, e.getMessage(), e);
        }

        return null;
    }
}
