/*
 * Decides whether a response is a redirect and, if so, resolves the target and reports the result
 * to a RedirectCallback. handleRedirect returns true for any 3xx code whichever callback fired,
 * and false for every other code, so callers can skip normal response handling on true.
 * redirectCount belongs to the instance and counts each redirect it has passed on.
 */
package com.uc.browser.download.downloader.impl.connection;

import android.text.TextUtils;

import com.uc.browser.download.downloader.DownloadLog;
import com.uc.browser.download.downloader.impl.util.ConnectionUtil;

import java.net.URI;

/**
 * 重定向处理
 */
public final class RedirectHandler {
    private int redirectCount = 0;
    public final int MAX_REDIRECTS = 5;

    private int getRedirectCount() {
        return this.redirectCount;
    }

    public interface RedirectCallback {
        // 发生重定向
        void onRedirect(String url);

        // 重定向URL错误
        void onRedirectUrlError(String url);

        // 达到最大重定向次数
        void onRedirectMax();

        // 重定向到自身
        void onRedirectLoop();
    }

    public boolean handleRedirect(int responseCode, String url,
                                  String lastLocation, RedirectCallback callback) {
        if (responseCode >= 300 && responseCode < 400) {
            if (TextUtils.isEmpty(lastLocation)) {
                callback.onRedirectUrlError("");   
                return true;
            }

            lastLocation = ConnectionUtil.encodeSpaces(lastLocation);
            DownloadLog.info("[RedirectHandler] newUrl:" + lastLocation);
            String redirectUrl = lastLocation;
            if (!ConnectionUtil.isValidUrl(lastLocation)) {
                try {
                    redirectUrl = (URI.create(url).resolve(lastLocation)).toString();
                } catch (Exception e) {
                    callback.onRedirectUrlError(lastLocation);
                    DownloadLog.error("[RedirectHandler] createUrl error:" + e.getMessage());
                    return true;
                }
            }

            // Only an exact string match with the current url counts as a loop.
            if (url.equals(redirectUrl)) {
                callback.onRedirectLoop();
                return true;
            }

            // Checked before the increment, so with MAX_REDIRECTS at 5 five redirects go through
            // and the sixth reports onRedirectMax.
            if (this.getRedirectCount() >= this.MAX_REDIRECTS) {
                callback.onRedirectMax();
                return true;
            }

            this.redirectCount++;
            callback.onRedirect(redirectUrl);
            DownloadLog.debug("[RedirectHandler] cur redirect count:" + this.redirectCount);
            return true;
        }
        return false;
    }

    private void resetRedirectCount() {
        redirectCount = 0;
    }
}
