package com.renrimex.family.ad;

import android.webkit.DownloadListener;

import com.renrimex.family.download.DownloadService;
import com.renrimex.family.sd.dl.domain.DownloadInfo;

/**
 * 落地页里的下载链接交给下载管理
 */
class H5DownloadListener implements DownloadListener {
    final H5WebPage page;

    H5DownloadListener(H5WebPage page) {
        this.page = page;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (page.activity != null) {
            // Only the URL is passed; icon and title are null. Nothing is downloaded when no
            // activity is attached.
            DownloadService.download(page.activity, new DownloadInfo(url, null, null));
        }
    }
}
