package com.oz.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Storage sizes as text, and the storage permission.
 */
public class StorageUtils {

    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024 * 1024) {
            // E.g. 1536 bytes gives "1.5KB", 2048 gives "2KB".
            return SizeFormatter2.format(bytes / 1024.0, 1) + "KB";
        }
        if (bytes < 1024L * 1024 * 1024) {
            return SizeFormatter2.format(bytes / 1024.0 / 1024.0, 1) + "MB";
        }
        // GB keeps two decimals: 1610612736 gives "1.5GB".
        return SizeFormatter2.format(bytes / 1024.0 / 1024.0 / 1024.0, 2) + "GB";
    }

    public static boolean hasStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
