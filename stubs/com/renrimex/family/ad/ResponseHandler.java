// Stand-in for the video-cache library's file cache: a ".download" file renamed when complete (no registry serves it).
package com.renrimex.family.ad;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ResponseHandler {
    final File complete;
    final File partial;
    final long maxSize;

    public ResponseHandler(File file, long maxSize) {
        this.complete = file;
        this.partial = new File(file.getPath() + ".download");
        this.maxSize = maxSize;
        file.getParentFile().mkdirs();
    }

    synchronized boolean isCompleted() {
        return complete.exists();
    }

    synchronized long available() {
        return complete.exists() ? complete.length() : partial.length();
    }

    synchronized void append(byte[] data, int length) throws IOException {
        RandomAccessFile f = new RandomAccessFile(partial, "rw");
        f.seek(f.length());
        f.write(data, 0, length);
        f.close();
    }

    synchronized int read(byte[] buffer, long offset) throws IOException {
        RandomAccessFile f = new RandomAccessFile(isCompleted() ? complete : partial, "r");
        try {
            f.seek(offset);
            return f.read(buffer);
        } finally {
            f.close();
        }
    }

    synchronized void finish() {
        if (!complete.exists() && partial.length() <= maxSize) {
            partial.renameTo(complete);
        }
    }
}
