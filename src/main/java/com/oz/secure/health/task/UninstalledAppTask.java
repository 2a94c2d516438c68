package com.oz.secure.health.task;

import android.content.Context;

import com.oz.andromeda.clean.task.Task;
import com.oz.andromeda.file.service.JunkFileService;
import com.oz.secure.health.HealthManager;

import java.util.List;

/**
 * Health task for type 7. Reports the leftover folders of uninstalled apps from JunkFileService.
 */
public class UninstalledAppTask extends Task {

    public UninstalledAppTask(Context context, String name) {
        // 7 is this task's health type; HealthManager files the result under it.
        super(context, 7, name);
    }

    @Override
    public boolean execute() {
        super.execute();

        result = new UninstalledAppResult(JunkFileService.getInstance().getUninstalledAppPaths());
        publishResult(result);

        return true;
    }

    @Override
    protected void onResult(TaskResult result) {
        // The cast holds because execute only ever publishes an UninstalledAppResult.
        reportResult((UninstalledAppResult) result);
    }

    protected void reportResult(UninstalledAppResult result) {
        HealthManager.getInstance(appContext).updateHealth(getType(), this, result);
    }

    public static class UninstalledAppResult extends TaskResult {

        public List<String> apps;

        public UninstalledAppResult(List<String> apps) {
            this.apps = apps;
        }
    }
}
