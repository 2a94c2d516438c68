package com.renrimex.family.sd.ps.video;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

/**
 * 播放按钮: Wi-Fi 下直接播放, 否则先确认流量
 */
class PlayClickListener implements View.OnClickListener {
    final MoveeAdVideoPlayer owner;

    PlayClickListener(MoveeAdVideoPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // A missing connectivity service or no active network counts as not Wi-Fi, so the dialog
        // is shown; so does any other network type.
        ConnectivityManager cm = (ConnectivityManager) v.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        if (network != null && network.getType() == ConnectivityManager.TYPE_WIFI) {
            owner.tryResume();
        } else {
            owner.showWifiDialog();
        }
    }
}
