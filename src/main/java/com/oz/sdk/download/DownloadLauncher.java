package com.oz.sdk.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

/**
 * Downloads a file (an advertised app) with the system download manager, under its title, into the
 * app's external downloads directory.
 */
public class DownloadLauncher {

    public static void startDownload(Context context, String url, String title) {
        try {
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setTitle(title);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The file is named after the URL's last path segment, e.g. .../app.apk saves as
            // app.apk.
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
            ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        } catch (Exception e) {
            // Failures are only logged; the caller gets no result either way.
            Log.e("DownloadLauncher", "startDownload: " + url, e);
        }
    }
}
