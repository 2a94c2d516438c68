package com.renrimex.family.ad;

import com.renrimex.family.sd.dl.domain.DownloadInfo;
import com.renrimex.family.sd.dl.exception.DownloadException;

/**
 * 下载状态的保存与通知
 */
public interface DownloadCallback {
    /**
     * update reports progress. updateError is called when a download fails.
     */
    void update(DownloadInfo info);

    void updateError(DownloadInfo info, DownloadException e);
}
