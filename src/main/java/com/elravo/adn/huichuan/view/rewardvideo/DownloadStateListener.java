package com.elravo.adn.huichuan.view.rewardvideo;

import com.uc.browser.download.downloader.impl.DownloadTask;

/**
 * 点击下载类广告后，下载任务的状态回调。
 */
public interface DownloadStateListener extends DownloadTask.DownloadTaskListener {
}
