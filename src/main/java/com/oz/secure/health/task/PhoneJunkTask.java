/*
 * Type 3 task that adds four sizes from JunkFileService (thumbnails, APKs, external cache and
 * uninstalled-app leftovers) and publishes the total. It deletes nothing. HealthManager scores 0
 * when the total is above 50 MiB.
 */
package com.oz.secure.health.task;

import android.content.Context;

import com.oz.andromeda.clean.task.Task;
import com.oz.andromeda.file.service.JunkFileService;
import com.oz.secure.health.HealthManager;
import com.oz.util.FileUtils;

public class PhoneJunkTask extends Task {

    public PhoneJunkTask(Context context, String name) {
        super(context, 3, name);
    }

    @Override
    public boolean execute() {
        super.execute();

        // For example, 30 MiB of thumbnails plus 25 MiB of APKs and no other junk gives 55 MiB,
        // which is above the 50 MiB line and scores 0.
        long size = JunkFileService.getInstance().getThumbnailSize()
                + JunkFileService.getInstance().getApkSize()
                + JunkFileService.getInstance().getExternalCacheSize()
                + JunkFileService.getInstance().getUninstalledAppSize();

        result = new PhoneJunkResult(size);
        publishResult(result);

        return true;
    }

    @Override
    protected void onResult(TaskResult result) {
        reportResult((PhoneJunkResult) result);
    }

    protected void reportResult(PhoneJunkResult result) {
        HealthManager.getInstance(appContext).updateHealth(getType(), this, result);
    }

    public static class PhoneJunkResult extends TaskResult {

        public long size;

        public PhoneJunkResult(long size) {
            this.size = size;
        }

        @Override
        public String toString() {
            // Logs the size in MB through FileUtils; the field itself stays in bytes.
            return "PhoneJunkTask --> " +
                    "Result{" +
                    "size=" + FileUtils.bytesToMb(size) +
                    "} " + super.toString();
        }
    }
}
