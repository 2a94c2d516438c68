package com.oz.andromeda.file;

import java.io.File;

/**
 * A file found on the device's storage, with its type and, for media, its duration in ms.
 */
public class UniversalFile {
    private final String path;
    private final String name;
    private final long size;
    private final String mimeType;
    private final long duration;

    /**
     * Path, name and size are read from the file once, here, so later changes on disk are not
     * seen. A file that doesn't exist gets size 0.
     */
    public UniversalFile(File file, String mimeType, long duration) {
        this.path = file.getAbsolutePath();
        this.name = file.getName();
        this.size = file.length();
        this.mimeType = mimeType;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getDuration() {
        return duration;
    }
}
