package com.renrimex.family.clear;

import android.content.DialogInterface;

/**
 * 取消下载: 关闭页面
 */
class CancelDownloadListener implements DialogInterface.OnClickListener {
    final PxActivity activity;

    CancelDownloadListener(PxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
