/*
 * Frees memory by killing other apps' background processes, then reports current memory figures.
 * execute branches on the inherited mode. In mode 1, the Task default, it publishes a MemoryResult
 * from MemoryMonitor without touching any process. In any other mode it walks ProcessManager's
 * running-process list, kills qualifying packages and reports each step to an optional
 * ProgressListener. Only then does it build and publish the result, so the snapshot is taken after
 * the kills. Publishing goes through Task.publishResult, which in mode 2 can sleep and so blocks
 * the calling thread.
 */
package com.oz.andromeda.clean.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.oz.android.pm.AppInfo;
import com.oz.android.process.AndroidProcess;
import com.oz.android.process.ProcessManager;
import com.oz.basefunction.monitor.MemoryInfo;
import com.oz.basefunction.monitor.MemoryMonitor;
import com.oz.util.FileUtils;

import java.util.List;

public class MemoryTask extends Task<MemoryTask.MemoryResult> {
    private Context context;

    /**
     * The tag argument becomes the Task's name, not its tag, and the type is fixed at -1.
     */
    public MemoryTask(Context context, String tag) {
        super(context, -1, tag);
        this.context = context;
    }

    /**
     * This is separate from Task's ResultListener. setListener(ProgressListener) below is an
     * overload, so setting one does not replace the other.
     */
    ProgressListener listener2;

    public void setListener(ProgressListener listener) {
        this.listener2 = listener;
    }

    @Override
    public boolean execute() {
        super.execute();

        if (getMode() == 1) {
            publishResult(buildResult());
        } else {
            long start = System.currentTimeMillis();
            List<AndroidProcess> processList = ProcessManager.getRunningProcesses(context);

            // Sums getTotalPss of each killed process. The sum is used only for the log line
            // below.
            int totalRelease = 0;

            if (processList != null) {
                int totalCount = processList.size();
                int curCount = 0;

                for (AndroidProcess process : processList) {
                    // The counter is incremented before the null check, so current also counts
                    // skipped processes. No onProgress call is made for processes whose AppInfo is
                    // null.
                    curCount++;
                    AppInfo packageInfoEx = process.getPackageInfoEx();

                    if (packageInfoEx == null) {
                        continue;
                    }

                    // Skips processes with an empty package name and processes of this app, so the
                    // task never kills itself.
                    if (!TextUtils.isEmpty(packageInfoEx.getPackageInfo().packageName) && !TextUtils.equals(context.getPackageName(), packageInfoEx.getPackageInfo().packageName)) {
                        // Only processes whose getState() is 1 are killed, and the kill is
                        // requested by package name rather than by process.
                        if (process.getState() == 1) {
                            Log.d("MemoryTask", "execute: kill pkg: " + packageInfoEx.getPackageInfo().packageName + ", process: " + process.getProcessName());
                            totalRelease += process.getTotalPss();
                            ProcessManager.killBackgroundProcess(context, packageInfoEx.getPackageInfo().packageName);
                        } else {
                            Log.e("MemoryTask", "fg process: " + process);
                        }
                    } else {
                        Log.e("MemoryTask", "execute: invalid pkg :" + packageInfoEx.getPackageInfo().packageName + ", process: " + process.getProcessName());
                    }

                    // Reported for every process with non-null AppInfo, killed or not. release is
                    // that process's PSS even when it was left running.
                    if (listener2 != null) {
                        listener2.onProgress(totalCount, curCount, packageInfoEx.getPackageInfo().packageName, process.getTotalPss());
                    }
                }
            }
            Log.d("MemoryTask", "execute: release memory: " + FileUtils.bytesToMb(totalRelease * 2014));
            result = buildResult();
            publishResult(result);
        }
        return true;
    }

    /**
     * Reads the MemoryMonitor singleton at call time, so the figures reflect the moment of the
     * call.
     */
    private MemoryResult buildResult() {
        return new MemoryResult(MemoryMonitor.getInstance().getMemoryInfo());
    }

    public static class MemoryResult extends Task.TaskResult {
        public MemoryInfo memoryInfo;

        public MemoryResult(MemoryInfo mi) {
            this.memoryInfo = mi;
        }

        @Override
        public String toString() {
            return "Result{" +
                    "memoryInfo=" + memoryInfo +
                    "} " + super.toString();
        }
    }

    /**
     * total is the process list size, current the 1-based position in it, kill the package name
     * and release that process's total PSS.
     */
    public interface ProgressListener {
        void onProgress(int total, int current, String kill, int release);
    }
}
