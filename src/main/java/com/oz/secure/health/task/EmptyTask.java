/*
 * Type 9 task that does no work. Both execute and reportEmpty publish a null result, and onResult
 * forwards it to HealthManager only when reportEnabled is set.
 */
package com.oz.secure.health.task;

import android.content.Context;

import com.oz.andromeda.clean.task.Task;
import com.oz.secure.health.HealthManager;

public class EmptyTask extends Task<Task.TaskResult> {

    /**
     * Stays false unless the three-argument constructor sets it.
     */
    private boolean reportEnabled;

    /**
     * reportEnabled stays false, so this instance never reports to HealthManager.
     */
    public EmptyTask(Context context, String name) {
        super(context, 9, name);
    }

    /**
     * HealthManager builds its type 9 task with reportEnabled true.
     */
    public EmptyTask(Context context, boolean reportEnabled, String name) {
        super(context, 9, name);
        this.reportEnabled = reportEnabled;
    }

    @Override
    public boolean execute() {
        super.execute();

        publishResult((TaskResult) null);
        return true;
    }

    /**
     * Publishes the same null result as execute, but without calling super.execute first.
     */
    public boolean reportEmpty() {
        publishResult((TaskResult) null);
        return true;
    }

    @Override
    protected void onResult(TaskResult result) {
        // updateEmptyHealth never reads the result, so forwarding null causes no failure there.
        if (reportEnabled) {
            HealthManager.getInstance(appContext).updateHealth(getType(), this, result);
        }
    }
}
