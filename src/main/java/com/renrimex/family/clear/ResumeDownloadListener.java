/*
 * Positive-button handler for PxActivity's download dialog. It calls DownloadService.resumeAll
 * with the given context, then finishes the activity that hosts the dialog.
 */
package com.renrimex.family.clear;

import android.content.Context;
import android.content.DialogInterface;

import com.renrimex.family.download.DownloadService;

class ResumeDownloadListener implements DialogInterface.OnClickListener {

    final PxActivity activity;
    final Context context;

    ResumeDownloadListener(PxActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DownloadService.resumeAll(context);
        activity.finish();
    }
}
