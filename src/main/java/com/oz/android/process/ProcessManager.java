/*
 * Lists running app processes by running ps, parsing each line into a PSResult, matching its UID
 * against the PackageManagerHelper cache and filling memory use from ActivityManager. Results are
 * cached for 30 seconds under cacheLock, and callers within that time get the same list object.
 * PackageManagerHelper must have been initialised first, because a UID miss triggers a package
 * load. The class also kills a package's background processes and reads the current process name
 * from /proc.
 */
package com.oz.android.process;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.text.format.DateUtils;
import android.util.Log;

import com.oz.android.pm.AppInfo;
import com.oz.android.pm.PackageManagerHelper;
import com.oz.android.shell.ShellExecutor;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class ProcessManager {

    /**
     * Shared by every caller; only a successful scan replaces it, while a failed one returns null
     * and leaves it as it was.
     */
    private static List<AndroidProcess> cachedProcesses;

    /**
     * Wall-clock time in milliseconds of the last successful scan.
     */
    private static long lastLoadTime;

    private static final Object cacheLock = new Object();

    public static List<AndroidProcess> getRunningProcesses(final Context context) {
        synchronized (cacheLock) {
            // A cached list no older than 30 seconds, 30000 ms, is returned as is, even when it is
            // empty.
            if (cachedProcesses != null
                    && System.currentTimeMillis() - lastLoadTime <= DateUtils.SECOND_IN_MILLIS * 30) {
                return cachedProcesses;
            }
            Process process;
            // From O the columns are requested explicitly, so parsePSResult can read UID, PID and
            // name by position; before O the -P output is read with the name in the last column
            // and the sixth column compared with "bg".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                process = ShellExecutor.execute2("ps -A -o USER,UID,PID,NAME,RES");
            } else {
                process = ShellExecutor.execute2("ps -P");
            }

            if (process == null) {
                Log.e("OzProcessManager", "getRunningProcesses: execute ps command failed");
                return null;
            }

            AndroidProcess androidProcess;
            BufferedReader reader = null;
            List<AndroidProcess> processes = new ArrayList<>();
            try {
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    PSResult psResult = PSResult.parsePSResult(line);
                    if (psResult != null) {
                        AppInfo packageInfoEx = PackageManagerHelper.getInstance()
                                .getPackageByUid(
                                        psResult.uid);
                        // On a miss the package cache is loaded, which reads the system list only
                        // when the cache is empty, and the lookup is tried once more; the AppInfo
                        // may still be null.
                        if (packageInfoEx == null) {
                            PackageManagerHelper.getInstance().getAllPackages2();
                            packageInfoEx = PackageManagerHelper.getInstance().getPackageByUid(
                                    psResult.uid);
                        }
                        androidProcess = new AndroidProcess(psResult.uid, psResult.pid, psResult.processName,
                                psResult.state, packageInfoEx);
                        processes.add(androidProcess);
                    }
                }
                if (!processes.isEmpty()) {
                    // All PIDs go to one getProcessMemoryInfo call, and the returned array is
                    // walked in the same order as processes, so index i belongs to
                    // processes.get(i).
                    int[] pids = new int[processes.size()];
                    int index = 0;
                    for (AndroidProcess ap : processes) {
                        pids[index] = ap.getPid();
                        index += 1;
                    }
                    Debug.MemoryInfo[] memoryInfoArr = getProcessMemoryInfo2(context, pids);
                    index = 0;
                    if (memoryInfoArr != null) {
                        for (AndroidProcess ap : processes) {
                            if (memoryInfoArr[index] != null) {
                                // getTotalPss is in kilobytes; null entries leave totalPss at 0.
                                ap.setTotalPss(memoryInfoArr[index].getTotalPss());
                            }
                            index += 1;
                        }
                    }
                }
                cachedProcesses = processes;
                lastLoadTime = System.currentTimeMillis();
                return processes;
            } catch (Exception e) {
                // Any read or parse failure returns null without updating the cache or its time.
                e.printStackTrace();
                return null;
            } finally {
                // Closing the reader also closes the ps output stream.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns one MemoryInfo per PID, in the order given.
     */
    public static Debug.MemoryInfo[] getProcessMemoryInfo2(Context context, int[] pids) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getProcessMemoryInfo(pids);
    }

    /**
     * 请求后台杀进程
     */
    public static void killBackgroundProcess(Context context, String packageName) {

        // Needs the KILL_BACKGROUND_PROCESSES permission, and the system kills only those
        // processes of the package that are in the background.
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.killBackgroundProcesses(packageName);

    }

    /**
     * 获取当前进程的进程名.
     */
    public static String getCurrentProcessName() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/self/cmdline"),
                    Charset.forName("utf-8")));
            // /proc/self/cmdline holds NUL-separated arguments with no newline, so readLine
            // returns the whole content and trim strips the NUL bytes at both ends, since it
            // removes every char at or below a space; for a process started with just a name, only
            // that name remains.
            String line = reader.readLine();
            if (line != null) {
                return line.trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    /**
     * One parsed app-process line; only lines whose user starts with "u0_a", apps of user 0,
     * produce one, so header lines are skipped.
     */
    private static class PSResult {

        private int uid;

        private int pid;

        private String processName;

        // 1表示后台，2表示前台，其它值表示不知道
        private int state;

        PSResult(int uid, int pid, String processName, int state) {
            super();
            this.uid = uid;
            this.pid = pid;
            this.processName = processName;
            this.state = state;
        }

        static PSResult parsePSResult(String result) {
            Log.d("OzProcessManager",
                    "getPSResult() called with: " + "result = [" + result + "]");
            // Splits on runs of whitespace, so columns are found by position.
            String[] split = result.split("\\s+|\t");
            if (!split[0].startsWith("u0_a")) {
                return null;
            } else {
                try {
                    // From O the line follows the requested columns, so "u0_a57 10057 1234
                    // com.example.app 50M" gives uid 10057, pid 1234 and state -1.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        return new PSResult(
                                Integer.valueOf(split[1]),
                                Integer.valueOf(split[2]),
                                split[3],
                                -1);
                    } else {
                        // Before O the UID is rebuilt from the user name: "u0_a57" gives 57 %
                        // 10000 + 10000 = 10057, the name is the last column, and a sixth column
                        // of "bg" gives state 1, anything else 2.
                        return new PSResult(
                                Integer.valueOf(split[0].substring(4)) % 10000 + 10000,
                                Integer.valueOf(split[1]),
                                split[split.length - 1],
                                split[5].equals("bg") ? 1 : 2);
                    }
                } catch (Exception ex) {
                    // A line with too few columns or non-numeric fields is logged and yields null.
                    ex.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return "PSResult{" +
                    "uid=" + uid +
                    ", pid=" + pid +
                    ", processName='" + processName + '\'' +
                    ", state=" + state +
                    '}';
        }
    }
}
