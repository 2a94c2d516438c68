package com.renrimex.family.sd.dl.domain;

/**
 * 一个下载线程负责的字节区间 [start, end] 与已下载量
 */
public class DownloadThreadInfo {
    private final int id;
    private final String downloadId;
    private final String uri;
    private final long start;
    private final long end;
    private volatile long progress;

    public DownloadThreadInfo(int id, String downloadId, String uri, long start, long end) {
        this.id = id;
        this.downloadId = downloadId;
        this.uri = uri;
        this.start = start;
        this.end = end;
    }

    public int getId() {
        return id;
    }

    public String getDownloadId() {
        return downloadId;
    }

    public String getUri() {
        return uri;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }
}
