package com.renrimex.family.ad;

public interface DownloadControl {
    /**
     * Starts or resumes the download.
     */
    void start();

    void pause();
}
