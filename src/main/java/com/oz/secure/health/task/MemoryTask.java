/*
 * Type 0 task. In mode 1 it only samples memory. In any other mode it first kills background
 * processes of other apps, reporting progress per process, and then samples. The MemoryInfo sample
 * goes to HealthManager, which scores available memory against a 500 MiB line.
 */
package com.oz.secure.health.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.oz.android.pm.AppInfo;
import com.oz.android.process.AndroidProcess;
import com.oz.android.process.ProcessManager;
import com.oz.andromeda.clean.task.Task;
import com.oz.basefunction.monitor.MemoryInfo;
import com.oz.basefunction.monitor.MemoryMonitor;
import com.oz.secure.health.HealthManager;
import com.oz.util.FileUtils;

import java.util.List;

public class MemoryTask extends Task {

    private static final String TAG = "MemoryTask";

    /**
     * Used for the process lookup and kill calls, alongside the base class's appContext.
     */
    private Context context;

    public MemoryTask(Context context, String name) {
        super(context, 0, name);
        this.context = context;
    }

    @Override
    public boolean execute() {
        super.execute();

        if (getMode() == 1) {
            publishResult(createResult());
        } else {
            long startTime = System.currentTimeMillis();
            List<AndroidProcess> list = ProcessManager.getRunningProcesses(context);
            int sizeTotal = 0;
            // A null list skips the killing but still publishes a fresh sample.
            if (list != null) {
                int count = 0;
                int all = list.size();
                for (AndroidProcess process : list) {
                    count++;
                    AppInfo pkg = process.getPackageInfoEx();

                    // count has already been incremented, so a skipped process makes the next
                    // progress call's current value jump by two.
                    if (pkg == null) continue;

                    // The app's own package and processes with empty package names are never
                    // killed.
                    if (!TextUtils.isEmpty(pkg.getPackageInfo().packageName) && !TextUtils.equals(context.getPackageName(), pkg.getPackageInfo().packageName)) {
                        // only background processes are killed
                        if (process.getState() == 1) {
                            Log.d(TAG, "execute: kill pkg: " + pkg.getPackageInfo().packageName + ", process: " + process.getProcessName());
                            // Only killed processes add to sizeTotal, which feeds just the log
                            // line below.
                            sizeTotal += process.getTotalPss();
                            ProcessManager.killBackgroundProcess(context, pkg.getPackageInfo().packageName);
                        } else {
                            Log.e(TAG, "fg process: " + process);
                        }
                    } else {
                        Log.e(TAG, "execute: invalid pkg :" + pkg.getPackageInfo().packageName + ", process: " + process.getProcessName());
                    }

                    // Runs for every process that has package info, killed or not. all is the full
                    // list size and count is the 1-based position in that list.
                    if (listener != null) {
                        listener.onProgress(all, count, pkg.getPackageInfo().packageName, process.getTotalPss());
                    }
                }
            }

            Log.d(TAG, "execute: release memory: " + FileUtils.bytesToMb(sizeTotal * 2014));

            // Sampled after the kills, so the score reflects memory as it stands after any kills.
            result = createResult();
            publishResult(result);
        }

        return true;
    }

    private MemoryResult createResult() {
        return new MemoryResult(MemoryMonitor.getInstance().getMemoryInfo());
    }

    @Override
    protected void onResult(TaskResult result) {
        reportResult((MemoryResult) result);
    }

    protected void reportResult(MemoryResult result) {
        HealthManager.getInstance(appContext).updateHealth(getType(), this, result);
    }

    public static class MemoryResult extends TaskResult {

        public MemoryInfo memoryInfo;

        public MemoryResult(MemoryInfo memoryInfo) {
            this.memoryInfo = memoryInfo;
        }

        @Override
        public String toString() {
            return "Result{" +
                    "memoryInfo=" + memoryInfo +
                    "} " + super.toString();
        }
    }

    /**
     * Package-private, so only classes in this package can assign it.
     */
    MemoryProgressListener listener;
    public interface MemoryProgressListener {
        void onProgress(int all, int current, String packageName, int pss);
    }
}
