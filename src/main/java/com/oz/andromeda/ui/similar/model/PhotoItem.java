package com.oz.andromeda.ui.similar.model;

/**
 * One photo of the scan: its file, size in bytes, time in seconds and fingerprint.
 */
public class PhotoItem {
    public String path;
    public long size;
    public long time;
    public String fingerprint;
    /**
     * Set by the grid's toggle and read by deleteSelected.
     */
    public boolean selected;
}
