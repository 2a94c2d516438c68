package com.oz.util;

import java.io.File;
import java.util.Locale;

/**
 * File sizes and deletion.
 */
public class FileUtils {

    /**
     * Size of a file, or of everything under a folder.
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // Null when the folder cannot be listed; it then counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    public static String bytesToMb(long bytes) {
        // 1 MB is 1024 × 1024 bytes: 1572864 gives "1.50MB".
        return String.format(Locale.US, "%.2fMB", bytes / 1024.0 / 1024.0);
    }

    /**
     * Deletes a file or a folder's content; the folder itself only when deleteSelf.
     */
    public static boolean deleteFile(File file, boolean deleteSelf) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child, true);
            }
        }
        // Child failures are not reported; without deleteSelf the result is true whenever the file
        // existed.
        return !deleteSelf || file.delete();
    }
}
