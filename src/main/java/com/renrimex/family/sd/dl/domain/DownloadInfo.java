package com.renrimex.family.sd.dl.domain;

import com.renrimex.family.sd.dl.exception.DownloadException;

import java.util.List;

/**
 * 一个下载任务. status: 0 等待, 2 下载中, 4 暂停, 5 完成, 6 出错
 */
public class DownloadInfo {
    private String id;
    private String uri;
    private String icon;
    private String title;
    private String path;
    private String suffix;
    private long size;
    private volatile long progress;
    private volatile int status;
    private boolean supportRanges;
    private DownloadException exception;
    private List<DownloadThreadInfo> downloadThreadInfos;

    public DownloadInfo(String uri, String icon, String title) {
        this.id = String.valueOf(uri.hashCode());
        this.uri = uri;
        this.icon = icon;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getUri() {
        return uri;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isPause() {
        return status == 4;
    }

    public boolean isSupportRanges() {
        return supportRanges;
    }

    public void setSupportRanges(boolean supportRanges) {
        this.supportRanges = supportRanges;
    }

    public DownloadException getException() {
        return exception;
    }

    public void setException(DownloadException exception) {
        this.exception = exception;
    }

    public List<DownloadThreadInfo> getDownloadThreadInfos() {
        return downloadThreadInfos;
    }

    public void setDownloadThreadInfos(List<DownloadThreadInfo> downloadThreadInfos) {
        this.downloadThreadInfos = downloadThreadInfos;
    }

    /** 下载完成后的文件 */
    public String getFilePath() {
        return path + "." + suffix;
    }
}
