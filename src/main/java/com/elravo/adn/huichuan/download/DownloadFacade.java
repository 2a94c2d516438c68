/*
 * Downloads an APK from a URL into a cache subfolder and hands the finished file to the package
 * installer. startDownload first reuses a file already saved under the URL's hash name. Failing
 * that, it refuses or resumes a task tracked in the static runningTasks map, and otherwise clears
 * leftovers and starts a new task that writes under a .tmp name. On success the callback strips
 * the .tmp suffix, renames the file and passes it to checkExistingFile. That method keeps the file
 * only if PackageUtils reports it installed or installApk returns true.
 */
package com.elravo.adn.huichuan.download;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.adn.huichuan.constant.AppEnv;
import com.elravo.adn.huichuan.download.notification.DownloadNotificationManager;
import com.elravo.adn.huichuan.utils.DeviceUtils;
import com.elravo.adn.huichuan.utils.PackageUtils;
import com.elravo.sdk.util.Logger2;
import com.uc.browser.download.downloader.Downloader;
import com.uc.browser.download.downloader.impl.DownloadTask;
import com.uc.browser.download.downloader.impl.DownloadTask.DownloadTaskListener;
import com.uc.browser.download.downloader.impl.TaskState;
import com.uc.browser.download.downloader.impl.segment.SegmentManager;

import java.io.File;
import java.util.HashMap;

public final class DownloadFacade {

    private static final String TAG = "DownloadFacade";
    private static final String APK_DIR_NAME = "adqsdk_apks";
    private static final String APK_SUFFIX = ".apk";
    private static final String TMP_SUFFIX = ".tmp";
    /**
     * Debug logging and stack traces run only in test mode.
     */
    private static final boolean DEBUG = AppEnv.testMode;

    /**
     * Keyed by URL and shared across calls: a task is added just before it starts and removed on
     * success or before a fresh restart.
     */
    private static HashMap<String, DownloadTask> runningTasks = new HashMap<>();

    public static void startDownload(@NonNull final Context context,
                                     @NonNull final String url, @Nullable final DownloadTaskListener listener) {

        final String downloadPath = getDownloadDir();

        // Writes into the downloader's static transition table on every call, so STARTED may
        // follow PENDING or PAUSE for every task, not just this one.
        TaskState.transitions.put(TaskState.STARTED,
                new TaskState[]{TaskState.PENDING, TaskState.PAUSE});


        // The name is the URL's hash plus .apk, so one URL always maps to the same file; if it
        // already exists, no download happens and the file goes straight to the install check.
        final String apkFileName = apkFileName(url);
        final String apkPath = downloadPath + File.separator + apkFileName;
        File apkFile = new File(apkPath);
        if (apkFile.exists()) {
            checkExistingFile(apkPath);
            return;
        }

        DownloadTask dlTask = runningTasks.get(url);
        if (dlTask != null) {
            TaskState state = dlTask.state;
            // Active or finished states only show a toast; paused, pausing or failed tasks are
            // restarted, and if start() returns false control falls through to a fresh download,
            // as it does for any other state.
            if (state == TaskState.SUCCESS || state == TaskState.STARTED ||
                    state == TaskState.RECEIVING || state == TaskState.PENDING) {
                Toast.makeText(context, "任务正在下载", Toast.LENGTH_SHORT).show();
                return;
            } else if (state == TaskState.PAUSE || state == TaskState.TO_PAUSE ||
                    state == TaskState.FAILED) {
                Toast.makeText(context, "任务继续下载", Toast.LENGTH_SHORT).show();
                boolean start = dlTask.start();
                if (start) {
                    return;
                }
            }
        }


        Downloader.init(context.getApplicationContext());

        final String tmpFileName = tmpFileName(url);

        // Drops the old entry and deletes the .tmp file and its segment record, so the new task
        // starts from byte zero instead of resuming from stale data.
        runningTasks.remove(url);
        File target = new File(downloadPath, tmpFileName);
        File recordFile = new File(downloadPath, SegmentManager.getRecordFileName(tmpFileName));
        target.delete();
        recordFile.delete();

        com.uc.browser.download.downloader.DownloadTask downloadConfig =
                new com.uc.browser.download.downloader.DownloadTask(url, downloadPath, tmpFileName);

        SimpleDownloadTaskCallback simpleDownloadTaskCallback = new SimpleDownloadTaskCallback(listener){
            @Override
            public final void onDownloadTaskSuccess(DownloadTask task) {
                // super runs first, so the caller's listener and the notification manager hear of
                // success before the rename and install.
                super.onDownloadTaskSuccess(task);
                final String fileName = task.downloadConfig.fileName;
                runningTasks.remove(url);
                final String tmpApkPath = task.downloadConfig.url + File.separator + fileName;
                String tmpSuffix = TMP_SUFFIX;
                // Cuts TMP_SUFFIX's four characters off the end, e.g. "abc.apk.tmp" becomes
                // "abc.apk".
                final String apkPath = tmpApkPath.substring(0, tmpApkPath.length() - tmpSuffix.length());
                File target = new File(apkPath);
                // An existing .apk skips the rename; if renameTo fails, nothing further happens.
                if (target.exists()) {
                    checkExistingFile(apkPath);
                } else {
                    File srcFile = new File(tmpApkPath);
                    boolean b = srcFile.renameTo(target);
                    if (b) {
                        checkExistingFile(apkPath);
                    }
                }
            }
        };
        // Added after the caller's listener, so the notification manager is called second for each
        // event.
        simpleDownloadTaskCallback.addDownloadTaskCallback(new DownloadNotificationManager(context));
        DownloadTask downloadTask_ = new DownloadTask(downloadConfig, simpleDownloadTaskCallback);
        // The cast keeps only the low 32 bits of the millisecond clock, so the id can be negative.
        downloadTask_.taskId = (int) System.currentTimeMillis();
        runningTasks.put(url,downloadTask_);
        downloadTask_.start();
        Toast.makeText(context, "任务开始下载", Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns early if the package is installed or installApk succeeds; otherwise deletes the
     * file, so a later startDownload for the same URL downloads it again.
     */
    private static void checkExistingFile(final String apkPath) {
        File apkFile = new File(apkPath);
        boolean archiveInstalled = PackageUtils.isArchiveInstalled(AppEnv.getContext(), apkPath);
        if (archiveInstalled) {
            return;
        }

        boolean installApk = PackageUtils.installApk(AppEnv.getContext(), apkPath);
        if (installApk) {
            return;
        }

        boolean success = apkFile.delete();
        if (success) {
            if (DEBUG) {
                Logger2.log(TAG, "checkFileExistOrInstalled,deleteFile success");
            }
        } else {
            if (DEBUG) {
                Logger2.log(TAG, "checkFileExistOrInstalled,deleteFile failed");
            }
        }
    }

    /**
     * Shares the hash with tmpFileName, so the temp name is always this name plus .tmp, which the
     * success path relies on.
     */
    private static String apkFileName(final String url) {
        String hash = DeviceUtils.hash(url);
        return hash + APK_SUFFIX;
    }

    private static String tmpFileName(final String url) {
        String hash = DeviceUtils.hash(url);
        return hash + APK_SUFFIX + TMP_SUFFIX;
    }

    private static String getDownloadDir() {
        return getCacheRoot(AppEnv.getContext()) + File.separator + APK_DIR_NAME;
    }

    /**
     * Uses the external cache dir when media is mounted or storage is non-removable and the dir is
     * non-null; any Throwable is swallowed and the internal cache dir is the fallback.
     */
    private static String getCacheRoot(Context context) {
        // 拿不到就只能用内置 dir
        String cacheRoot = "";
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
                File externalCacheDir = context.getExternalCacheDir();
                if (externalCacheDir != null) {
                    cacheRoot = externalCacheDir.getPath();
                }
            }
        } catch (Throwable t) {
            if (DEBUG) {
                t.printStackTrace();
            }
        }

        return TextUtils.isEmpty(cacheRoot) ? context.getCacheDir().getPath() : cacheRoot;
    }
}
