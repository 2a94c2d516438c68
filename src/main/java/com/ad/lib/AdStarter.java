package com.ad.lib;

import android.app.Activity;
import android.content.Intent;

import com.workflow.WorkflowManager;

public class AdStarter {
    /**
     * 触发 tt_show 流程后启动 Activity。
     *
     * @param activity 启动来源 Activity
     * @param intent   目标 Intent
     */
    public static void startActivityTracked(Activity activity, Intent intent) {
        // The tt_show workflow is triggered before the new Activity starts.
        WorkflowManager.getInstance().trigger("tt_show", activity);
        activity.startActivity(intent);
    }
}
