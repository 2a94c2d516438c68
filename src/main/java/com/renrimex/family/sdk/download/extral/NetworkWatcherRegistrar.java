/*
 * Registers a single broadcast receiver, built around a WatcherCallback, for package install and
 * replace events and for connectivity changes, and unregisters it later. The receiver is created
 * once and kept in a field, so registerWatcher and unregisterWatcher act on the same object.
 */
package com.renrimex.family.sdk.download.extral;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.renrimex.family.download.DownloadUtils;
import com.renrimex.family.ad.WatcherCallback;

public class NetworkWatcherRegistrar {

    Iwatch watcher;
    public  static void onPackageEvent(Context ctx, Intent intent, WatcherCallback callback) {
    }

    public void unregisterWatcher(Context ctx) {
        try {
            if (watcher != null && ctx != null) {
                ctx.unregisterReceiver(watcher);
            }
        } catch (Exception e) {
        }
    }

    public void registerWatcher(Context ctx, WatcherCallback callback) {

        if (ctx == null) {
            return;
        }

        // The callback is taken only when the receiver is first created; later calls keep the
        // original one.
        if (watcher == null) {
            watcher = new Iwatch(callback);
        }

        // Package broadcasts carry the package name as a package: URI, so this filter needs that
        // scheme to match. The connectivity action carries no data and gets its own filter.
        IntentFilter packageIntent = new IntentFilter();

        packageIntent.addAction(Intent.ACTION_PACKAGE_ADDED);

        packageIntent.addAction(Intent.ACTION_PACKAGE_REPLACED);

        packageIntent.addDataScheme("package");
        ctx.registerReceiver(watcher, packageIntent);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        ctx.registerReceiver(watcher, filter);

        DownloadUtils.logDebug("register watcher====>");
    }

}
