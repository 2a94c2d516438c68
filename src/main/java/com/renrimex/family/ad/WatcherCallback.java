package com.renrimex.family.ad;

import android.content.Context;

/**
 * 网络变化回调
 */
public interface WatcherCallback {
    void onNetworkChanged(Context context);
}
