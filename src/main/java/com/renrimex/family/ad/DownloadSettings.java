package com.renrimex.family.ad;

/**
 * 下载设置
 */
public class DownloadSettings {
    /**
     * Three download threads by default. There is no setter here.
     */
    int threadCount = 3;

    public int getThreadCount() {
        return threadCount;
    }
}
