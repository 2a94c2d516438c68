package com.renrimex.family.sdk.download.extral;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.renrimex.family.ad.WatcherCallback;

/**
 * 应用安装与网络变化的广播
 */
class Iwatch extends BroadcastReceiver {
    final WatcherCallback callback;

    Iwatch(WatcherCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            if (callback != null) {
                callback.onNetworkChanged(context);
            }
        } else {
            // Any action other than the connectivity change goes to the package handler, which
            // gets the callback even when it is null.
            NetworkWatcherRegistrar.onPackageEvent(context, intent, callback);
        }
    }
}
