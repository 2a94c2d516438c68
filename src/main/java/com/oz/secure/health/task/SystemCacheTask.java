/*
 * Type 1 task for the /cache directory. In mode 1 it only measures the directory; in other modes
 * it deletes the contents first and then measures. HealthManager scores 0 whenever the measured
 * size is above zero.
 */
package com.oz.secure.health.task;

import android.content.Context;

import com.oz.andromeda.clean.task.Task;
import com.oz.secure.health.HealthManager;
import com.oz.util.FileUtils;

import java.io.File;

public class SystemCacheTask extends Task {

    public SystemCacheTask(Context context, String name) {
        super(context, 1, name);
    }

    @Override
    public boolean execute() {
        super.execute();

        // A fixed system path, separate from the app's own cache directories.
        File dir = new File("/cache");

        if (getMode() == 1) {
            result = new SystemCacheResult(FileUtils.getFileSize(dir));
            publishResult(result);
        } else {
            FileUtils.deleteFile(dir, false);

            // Measured after the delete, so anything left behind keeps the size above zero and the
            // score at 0.
            result = new SystemCacheResult(FileUtils.getFileSize(dir));
            publishResult(result);
        }

        return true;
    }

    @Override
    protected void onResult(TaskResult result) {
        reportResult((SystemCacheResult) result);
    }

    protected void reportResult(SystemCacheResult result) {
        HealthManager.getInstance(appContext).updateHealth(getType(), this, result);
    }

    public static class SystemCacheResult extends TaskResult {

        public long size;

        public SystemCacheResult(long size) {
            this.size = size;
        }

        @Override
        public String toString() {
            return "SystemCacheTask --> " +
                    "Result{" +
                    "size=" + FileUtils.bytesToMb(size) +
                    "} " + super.toString();
        }
    }
}
