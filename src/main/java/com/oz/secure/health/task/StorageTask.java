/*
 * Type 4 task that publishes one snapshot from StorageMonitor and changes nothing. HealthManager
 * grades the snapshot's free and total sdcard space into four score tiers.
 */
package com.oz.secure.health.task;

import android.content.Context;

import com.oz.andromeda.clean.task.Task;
import com.oz.basefunction.monitor.StorageInfo;
import com.oz.basefunction.monitor.StorageMonitor;
import com.oz.secure.health.HealthManager;

public class StorageTask extends Task {

    public StorageTask(Context context, String name) {
        super(context, 4, name);
    }

    @Override
    public boolean execute() {
        super.execute();

        // Mode is not checked, so every mode takes the same single snapshot.
        result = new StorageResult(StorageMonitor.getInstance().getStorageInfo());
        publishResult(result);

        return true;
    }

    @Override
    protected void onResult(TaskResult result) {
        reportResult((StorageResult) result);
    }

    protected void reportResult(StorageResult result) {
        HealthManager.getInstance(appContext).updateHealth(getType(), this, result);
    }

    public static class StorageResult extends TaskResult {

        public StorageInfo storageInfo;

        public StorageResult(StorageInfo storageInfo) {
            this.storageInfo = storageInfo;
        }

        @Override
        public String toString() {
            return "Result{" +
                    "storageInfo=" + storageInfo +
                    "} " + super.toString();
        }
    }
}
