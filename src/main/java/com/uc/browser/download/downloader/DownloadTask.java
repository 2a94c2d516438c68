/*
 * Carries the settings and runtime values for one download: where to save it, the source URL and
 * headers, resume data, and retry and speed limits. Most fields are public and are set directly
 * before the task starts, while the constructor fills only the directory, URL and file name.
 */
package com.uc.browser.download.downloader;

import com.uc.browser.download.downloader.impl.FileNameGenerator;
import com.uc.browser.download.downloader.impl.RetryHandler;
import com.uc.browser.download.downloader.impl.connection.HttpConstants;
import com.uc.browser.download.downloader.impl.segment.SegmentRecordFile;

import java.util.HashMap;

/**
 * 包含下载任务所必须的资源，下载任务启动前需要设置
 *
 */
public final class DownloadTask {
    //  重连次数
    public static final int DEFAULT_RETRY_COUNT = 3;
    public byte[] buffer;
    public int threadCount;

    //整个下载任务状态
    public int state = 0;
    //存储目录
    public String directory;
    //    下载文件名
    public String fileName;
    //    下载链接
    public String url;
    //    下载相关的Header
    public HashMap<String, String> headers = new HashMap<String, String>();
    //下载文件Etag
    public String etag;
    //断点续传record信息
    public SegmentRecordFile.SegmentRecordSource segmentInfo;
    //下载文件的总大小
    public long totalSize;
    //断点续传模式
    public ResumeMode resumeMode = ResumeMode.REUSE;
    //连接超时（间隔）
    public int connectTimeout = HttpConstants.ReceiveMode.MODE_ONE;
    //下载时使用的userAgent
    public String userAgent;
    public int connectionCount;
    //重试次数
    public int retryCount = DEFAULT_RETRY_COUNT;
    //自定义文件名生成机制
    public FileNameGenerator fileNameGenerator;
    //最大下载限速
    public int maxSpeed = -1;
    //自定义重试机制
    public RetryHandler scheduler;

    /**
     * All other fields keep their declared defaults, for example resumeMode REUSE, retryCount 3
     * and maxSpeed -1.
     */
    public DownloadTask(String directory, String url, String name) {
        this.directory = directory;
        this.url = url;
        this.fileName = name;
    }

    /**
     * 设置重试次数
     */
    private void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * A zero or negative count is written back as DEFAULT_RETRY_COUNT before it is returned, so
     * after retryCount is set to 0 the next read yields 3.
     */
    private int getRetryCount() {
        if (retryCount <= 0) {
            retryCount = DEFAULT_RETRY_COUNT;
        }
        return retryCount;
    }

    public enum ResumeMode {
        REUSE,
        STOP_CREATE,
        RECREATE,
        RENAME
    }
}
