/*
 * Starts a command with Runtime.exec and returns the running Process without waiting, or null when
 * starting fails; the caller reads and closes its output.
 */
package com.oz.android.shell;

import android.util.Log;

import java.io.IOException;

public class ShellExecutor {
    /**
     * 执行命令并获取返回值.
     *
     */
    public static Process execute2(String cmd) {
        Log.d("ShellExecutor", "execute() called with: cmd = [" + cmd + "]");
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(cmd);

            return process;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
