package com.oz.secure.health.task;

import android.content.Context;

import com.oz.andromeda.clean.task.Task;
import com.oz.andromeda.file.service.JunkFileService;
import com.oz.secure.health.HealthManager;

import java.util.List;

/**
 * Health task for type 8. Reports the APK files found by JunkFileService.
 */
public class ApkTask extends Task {

    public ApkTask(Context context, String name) {
        // 8 is this task's health type; HealthManager files the result under it.
        super(context, 8, name);
    }

    @Override
    public boolean execute() {
        super.execute();

        result = new ApkResult(JunkFileService.getInstance().getApkPaths());
        publishResult(result);

        return true;
    }

    @Override
    protected void onResult(TaskResult result) {
        // The cast holds because execute only ever publishes an ApkResult.
        reportResult((ApkResult) result);
    }

    protected void reportResult(ApkResult result) {
        HealthManager.getInstance(appContext).updateHealth(getType(), this, result);
    }

    public static class ApkResult extends TaskResult {

        public List<String> apps;

        public ApkResult(List<String> apps) {
            this.apps = apps;
        }
    }
}
