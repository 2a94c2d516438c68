/*
 * Holds one running app process as parsed from ps output: its UID, PID, name and state, the cached
 * AppInfo matched by UID, which may be null, and a memory figure that ProcessManager fills in
 * after construction through setTotalPss.
 */
package com.oz.android.process;

import com.oz.android.pm.AppInfo;

public class AndroidProcess {

    /**
     * The user ID of this process.
     * <p>
     * 进程的UID
     */
    private int uid;

    /**
     * The pid of this process.
     * <p>
     * 进程的PID
     */
    private int pid;

    /**
     * The process name.
     * <p>
     * 进程名
     */
    private String processName;

    /**
     * 进程占用内存（单位：KB）
     */
    private int totalPss;

    private String appName;

    /**
     * 进程状态,-1表示不知道
     */
    private int state;

    private AppInfo packageInfoEx;

    /**
     * Package-private, so only classes in this package create instances; totalPss starts at 0
     * until set.
     */
    AndroidProcess(int uid, int pid, String processName, int state, AppInfo packageInfoEx) {
        super();
        this.uid = uid;
        this.pid = pid;
        this.processName = processName;
        this.packageInfoEx = packageInfoEx;
        this.state = state;
    }

    public int getPid() {
        return pid;
    }

    public String getProcessName() {
        return processName;
    }

    public int getTotalPss() {
        return totalPss;
    }

    public void setTotalPss(int totalPss) {
        this.totalPss = totalPss;
    }

    /**
     * 1 means background and 2 foreground on versions before O; from O the state is always -1.
     */
    public int getState() {
        return state;
    }

    public AppInfo getPackageInfoEx() {
        return packageInfoEx;
    }

    @Override
    public String toString() {
        return "AndroidProcess{" +
                "uid=" + uid +
                ", pid=" + pid +
                ", processName='" + processName + '\'' +
                ", totalPss=" + totalPss +
                ", appName='" + appName + '\'' +
                ", state=" + state +
                ", packageInfoEx=" + packageInfoEx +
                '}';
    }
}
