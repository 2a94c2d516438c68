package com.oz.secure.health.task;

import android.content.Context;

import com.oz.andromeda.clean.task.Task;
import com.oz.andromeda.file.service.JunkFileService;
import com.oz.secure.health.HealthManager;

/**
 * Health task for type 2. Reports the size of the apps' external caches from JunkFileService.
 */
public class ExternalCacheTask extends Task {

    public ExternalCacheTask(Context context, String name) {
        // 2 is this task's health type; HealthManager files the result under it.
        super(context, 2, name);
    }

    @Override
    public boolean execute() {
        super.execute();

        result = new ExternalCacheResult(JunkFileService.getInstance().getExternalCacheSize());
        publishResult(result);

        return true;
    }

    @Override
    protected void onResult(TaskResult result) {
        // The cast holds because execute only ever publishes an ExternalCacheResult.
        reportResult((ExternalCacheResult) result);
    }

    protected void reportResult(ExternalCacheResult result) {
        HealthManager.getInstance(appContext).updateHealth(getType(), this, result);
    }

    public static class ExternalCacheResult extends TaskResult {

        public long size;

        public ExternalCacheResult(long size) {
            this.size = size;
        }
    }
}
