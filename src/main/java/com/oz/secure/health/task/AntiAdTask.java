/*
 * Type 10 task that inspects nothing: each run publishes a fresh result, and its onResult passes
 * results to HealthManager, where the score depends only on the anti-ad setting.
 */
package com.oz.secure.health.task;

import android.content.Context;

import com.oz.andromeda.clean.task.Task;
import com.oz.secure.health.HealthManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Health task for type 10. Its result always carries an empty list; HealthManager scores it from
 * AppSettings.isAntiAdActive.
 */
public class AntiAdTask extends Task {

    public AntiAdTask(Context context, String name) {
        super(context, 10, name);
    }

    @Override
    public boolean execute() {
        super.execute();

        // The list is new and empty on every run; nothing here fills junkAppList.
        result = new AntiAdResult(createEmptyList());
        publishResult(result);

        return true;
    }

    private List<String> createEmptyList() {
        return new ArrayList<>();
    }

    @Override
    protected void onResult(TaskResult result) {
        // execute only publishes AntiAdResult, so the cast holds for results produced by this
        // task.
        reportResult((AntiAdResult) result);
    }

    protected void reportResult(AntiAdResult result) {
        HealthManager.getInstance(appContext).updateHealth(getType(), this, result);
    }

    public static class AntiAdResult extends TaskResult {

        public List<String> junkAppList;

        public AntiAdResult(List<String> junkAppList) {
            this.junkAppList = junkAppList;
        }

        @Override
        public String toString() {
            return "AntiAdTask --> " +
                    "Result{" +
                    "junkAppList=" + junkAppList +
                    "} " + super.toString();
        }
    }
}
