/*
 * Shows and keeps updating one system notification for each download task, driven by the download
 * engine's listener callbacks, and acts on taps through a broadcast receiver registered on the
 * application context when the manager is built. onDownloadTaskStarted records each task in a
 * SparseArray keyed by task id. The success, failure, pause, resume and speed callbacks rebuild
 * the whole notification from the task's current state and post it under that id, so each update
 * replaces the last. Every notification carries broadcast PendingIntents holding the task id and a
 * control code picked from the state. The receiver reads these back to pause, restart or install
 * the task found in the map.
 */
package com.elravo.adn.huichuan.download.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import com.elravo.adn.huichuan.utils.PackageUtils;
import com.elravo.sdk.util.ResourceUtil;
import com.oz.util.StorageUtils;
import com.uc.browser.download.downloader.impl.DownloadTask;
import com.uc.browser.download.downloader.impl.TaskState;
import com.uc.browser.download.downloader.impl.Worker2;
import com.uc.browser.download.downloader.impl.util.TaskExecutor;

import java.io.File;
import java.util.HashMap;

/**
 * Desc: 进行下载 Notification 的通知展示
 */
public class DownloadNotificationManager implements DownloadTask.DownloadTaskListener {

    /**
     * Used for the notification service, resources, string lookup and creating PendingIntents.
     */
    private Context context;

    /**
     * Added to the current time to form PendingIntent request codes, and incremented after each
     * one so two intents made in the same millisecond still differ.
     */
    private int requestCode = 0;
    private NotificationMessageReceiver receiver;
    /**
     * One channel id shared by every download notification; the channel is created again with this
     * id on each update.
     */
    private static final String channelId = "hc_ntf";
    /**
     * Filled only by onDownloadTaskStarted; control broadcasts find their task here by taskId.
     */
    private SparseArray<DownloadTask> tasks;

    /**
     * The receiver is registered at once, so taps work for as long as this manager's registration
     * lasts.
     */
    public DownloadNotificationManager(Context context) {
        this.tasks = new SparseArray<>();
        this.context = context;
        receiver = new NotificationMessageReceiver();
        IntentFilter intentFilter = new IntentFilter(NotificationText.BROADCAST_ACTION);
        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // reach it; the intents built below set this app's package to match.
        if (Build.VERSION.SDK_INT >= 33) {
            this.context.getApplicationContext().registerReceiver(receiver, intentFilter,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.getApplicationContext().registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * Non-static inner class, because it calls handleControlIntent on the owning manager.
     */
    public class NotificationMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again so a stray intent reaching this receiver is ignored.
            if (intent != null && NotificationText.BROADCAST_ACTION.equals(intent.getAction())) {
                handleControlIntent(intent);
            }
        }

    }

    @Override
    public void onDownloadTaskStarted(DownloadTask downloadTask) {
        // Without this entry, taps on this task's notification find nothing and do nothing.
        tasks.put(downloadTask.taskId, downloadTask);
    }

    @Override
    public void onDownloadTaskSuccess(DownloadTask downloadTask) {
        showNotification(downloadTask);

    }

    @Override
    public void onDownloadTaskFailed(DownloadTask downloadTask) {
        showNotification(downloadTask);
    }

    /**
     * Retries, redirects, responses and segment changes leave the notification as it is.
     */
    @Override
    public void onDownloadTaskRetry(DownloadTask downloadTask, int code) {

    }

    @Override
    public void onDownloadTaskRedirect(DownloadTask downloadTask, String location) {

    }

    @Override
    public void onDownloadTaskResponse(DownloadTask downloadTask, boolean isRetry, int responseCode,
                                       HashMap<String, String> requestHeaders) {

    }

    @Override
    public void onTargetFileExist(com.uc.browser.download.downloader.DownloadTask request) {

    }

    @Override
    public void onDownloadTaskUpdateSegmentType(DownloadTask downloadTask, int type) {

    }

    @Override
    public boolean onInterceptDownloadWorkerRetry(DownloadTask downloadTask, Worker2 worker2, int code) {
        // Returns false without looking at the worker or the code.
        return false;
    }

    @Override
    public void onDownloadTaskPause(DownloadTask downloadTask) {
        showNotification(downloadTask);
    }

    @Override
    public void onDownloadTaskResume(DownloadTask downloadTask) {
        showNotification(downloadTask);
    }

    @Override
    public void onDownloadTaskSpeedChanged(DownloadTask downloadTask, int i) {
        // Speed changes are the callback that refreshes progress and time-left text while a
        // download is running.
        showNotification(downloadTask);
    }

    /**
     * Builds a new notification and RemoteViews each time rather than patching the old ones;
     * notify with the same task id swaps it in place.
     */
    private void showNotification(DownloadTask downloadTask) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The app's own launcher icon is the small icon; an empty vibration pattern and a null
        // sound keep updates silent.
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setWhen(System.currentTimeMillis())
                .setDefaults(8)
                .setVibrate(new long[]{0})
                .setSound(null);
        // From API 26 a notification without a channel is not shown, so the channel is created
        // before the builder is tied to it.
        if (Build.VERSION.SDK_INT >= 26) {
            // High importance, but lights, vibration and sound are all turned off on the channel
            // itself.
            NotificationChannel channel = new NotificationChannel(channelId, "下载", NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{0});
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(channelId);
        }
        String fullFilename = downloadTask.downloadConfig.fileName;
        NotificationContentView contentView =
                new NotificationContentView(context, context.getPackageName());
        applyIconSize(context, contentView);
        // The drawable is looked up by resource name at runtime, so a resource with that name must
        // exist in the app.
        contentView.setIcon(ResourceUtil.getDrawableId(context, "adn_icon_apk"));
        contentView.setTitle(fullFilename);
        setProgress(downloadTask, contentView);
        builder.setContent(contentView);
        // clickIntent serves the whole notification and actionIntent the button inside the custom
        // view; both go only to this app's package.
        Intent clickIntent = new Intent();
        clickIntent.setAction(NotificationText.BROADCAST_ACTION);
        clickIntent.setPackage(context.getPackageName());
        Intent actionIntent = new Intent();
        actionIntent.setAction(NotificationText.BROADCAST_ACTION);
        actionIntent.setPackage(context.getPackageName());
        switch (downloadTask.state) {
            // On success the body tap sends OPEN_BUTTON_ID and the button is hidden; actionIntent
            // gets its control code later, copied from clickIntent.
            case SUCCESS:
                contentView.setStatusText(NotificationText.getText(this.context, NotificationText.TextKey.Success));
                contentView.setSpeedText("");
                contentView.showSuccessState();
                contentView.setActionVisible(false);
                clickIntent.putExtra(NotificationText.EXTRA_CONTROL_BUTTON_KEY, NotificationText.OPEN_BUTTON_ID);
                clickIntent.putExtra(NotificationText.EXTRA_NOTIFICATION_TYPE, NotificationText.TYPE_SUCCESS);
                actionIntent.putExtra(NotificationText.EXTRA_NOTIFICATION_TYPE, NotificationText.TYPE_SUCCESS);
                break;
            // A finished pause and one still in progress look the same: progress hidden, and a tap
            // sends RESUME_BUTTON_ID.
            case PAUSE:
            case TO_PAUSE:
                contentView.setStatusText(NotificationText.getText(this.context, NotificationText.TextKey.Pause));
                contentView.setSpeedText("");
                contentView.showPauseState();
                contentView.setProgressVisible(false);
                clickIntent.putExtra(NotificationText.EXTRA_CONTROL_BUTTON_KEY, NotificationText.RESUME_BUTTON_ID);
                clickIntent.putExtra(NotificationText.EXTRA_NOTIFICATION_TYPE, NotificationText.TYPE_DOWNLOADING);
                actionIntent.putExtra(NotificationText.EXTRA_NOTIFICATION_TYPE, NotificationText.TYPE_DOWNLOADING);
                break;
            // On failure the button is hidden and a tap on the body sends RETRY_BUTTON_ID.
            case FAILED:
                contentView.showFailedState();
                contentView.setStatusText(NotificationText.getText(this.context, NotificationText.TextKey.Fail));
                contentView.setSpeedText("");
                contentView.setActionVisible(false);
                clickIntent.putExtra(NotificationText.EXTRA_CONTROL_BUTTON_KEY, NotificationText.RETRY_BUTTON_ID);
                clickIntent.putExtra(NotificationText.EXTRA_NOTIFICATION_TYPE, NotificationText.TYPE_FAILED);
                actionIntent.putExtra(NotificationText.EXTRA_NOTIFICATION_TYPE, NotificationText.TYPE_FAILED);
                break;
            // Any other state counts as downloading: speed, progress bar, button and time-left
            // text are shown, and a tap pauses. Only clickIntent gets a notification type here.
            default:
                contentView.setSpeedText(buildSpeedText(downloadTask));
                contentView.setProgressVisible(true);
                contentView.setActionVisible(true);
                contentView.setStatusText(buildTimeLeftText(downloadTask));
                clickIntent.putExtra(NotificationText.EXTRA_CONTROL_BUTTON_KEY, NotificationText.PAUSE_BUTTON_ID);
                clickIntent.putExtra(NotificationText.EXTRA_NOTIFICATION_TYPE, NotificationText.TYPE_DOWNLOADING);
        }
        Notification notification = builder.build();
        // Errors while building the PendingIntents are swallowed, so the notification is still
        // posted, just without tap handling.
        try {
            attachPendingIntents(context, clickIntent, actionIntent, contentView, notification,
                    downloadTask.taskId);
        } catch (Throwable e) {
            //ignore
        }
        // The task id doubles as the notification id, so each task has one notification that every
        // update replaces.
        notificationManager.notify(downloadTask.taskId, notification);
    }

    /**
     * Both intents get the task id and the intent-id marker, and the button copies the body's
     * control code, so either tap sends the same command; if no code was set, -1 is copied.
     */
    private void attachPendingIntents(Context context, Intent clickIntent, Intent actionIntent,
                                      NotificationContentView contentView, Notification notification, int taskId) {
        clickIntent.putExtra(NotificationText.EXTRA_TASK_KEY, taskId);
        clickIntent.putExtra(NotificationText.EXTRA_UC_INTENT_ID, NotificationText.UC_INTENT_ID_VALUE);
        clickIntent.setPackage(this.context.getPackageName());
        // PendingIntents match on the intent and request code, but not on extras, so
        // FLAG_UPDATE_CURRENT with a repeated code would overwrite the extras of another task's
        // intent; the time-based code keeps them apart. FLAG_IMMUTABLE is required when targeting
        // API 31 and above.
        PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(
                context,
                (int) System.currentTimeMillis() + requestCode,
                clickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Incremented between the two getBroadcast calls so the button's intent never shares the
        // body's request code.
        requestCode++;
        notification.contentIntent = mediaPendingIntent;

        actionIntent.putExtra(NotificationText.EXTRA_TASK_KEY, taskId);
        actionIntent.putExtra(NotificationText.EXTRA_CONTROL_BUTTON_KEY,
                clickIntent.getIntExtra(NotificationText.EXTRA_CONTROL_BUTTON_KEY, -1));
        actionIntent.putExtra(NotificationText.EXTRA_UC_INTENT_ID, NotificationText.UC_INTENT_ID_VALUE);
        actionIntent.setPackage(this.context.getPackageName());
        PendingIntent actionPendingIntent = android.app.PendingIntent.getBroadcast(
                context, (int) System.currentTimeMillis() + requestCode,
                actionIntent, android.app.PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        requestCode++;
        contentView.setButtonIntent(actionPendingIntent);
    }

    /**
     * The icon edge is a quarter of the screen density, e.g. 480 dpi gives 120 px and 160 dpi
     * gives 40 px; a null context leaves the default size.
     */
    private static void applyIconSize(Context context, NotificationContentView contentView) {
        if (context == null) {
            return;
        }
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int size = (int) (metrics.densityDpi / 4.0f);
        contentView.setIconWidth(size);
        contentView.setIconHeight(size);
    }

    /**
     * Progress is in tenths of a percent (0–1000). With 2,000,000 bytes total and 5,000 written,
     * 1000*5000/2000000 = 2, so progress is 2 and the shown value is raised to 6. An unknown or
     * zero length leaves both at -1.
     */
    private static void setProgress(DownloadTask downloadTask, NotificationContentView viewHolder) {
        int progress = -1;
        int visibleProgress = -1;
        long totalLength = downloadTask.segmentTable.contentLength;
        if (totalLength > 0) {
            int base = 1000;
            // Multiplying before dividing in long keeps the fraction; dividing first would give 0
            // until the file is complete.
            progress = (int) (base * downloadTask.segmentTable.wroteLength / totalLength);
            visibleProgress = (int) (base * downloadTask.segmentTable.wroteLength / totalLength);
            // keep a small sliver of the bar visible right after the download starts
            int minVisibleProgress = 6;
            if (visibleProgress < minVisibleProgress) {
                visibleProgress = minVisibleProgress;
            }
        }
        viewHolder.setProgress(totalLength, progress, visibleProgress);
    }

    /**
     * Time left is remaining bytes over speed, e.g. (10,000,000 - 4,000,000) / 50,000 = 120 s,
     * which falls in the minute range and shows 2. Ranges are under 60 s, under 1 h, under 1 day,
     * under 3 days, then the more-days text.
     */
    private String buildTimeLeftText(DownloadTask downloadTask) {
        String format = null;
        long totalLength = downloadTask.segmentTable.contentLength;
        long downloadedLength = downloadTask.segmentTable.wroteLength;
        int speed = downloadTask.speedTracker.getState();
        if (speed > 0 && totalLength > 0) {
            long leftTime = ((totalLength - downloadedLength) / speed);
            if (leftTime < 60) {
                format = NotificationText.getText(context, NotificationText.TextKey.SecondLeft);
                if (format != null) {
                    // The placeholder is replaced as plain text, not through String.format, so the
                    // resource must contain exactly "%1$d".
                    format = format.replace("%1$d", String.valueOf(leftTime));
                }
            } else if (leftTime < 60 * 60) {
                format = NotificationText.getText(context, NotificationText.TextKey.MinuteLeft);
                if (format != null) {
                    format = format.replace("%1$d", leftTime / 60 + "");
                }
            } else if (leftTime < 24 * 60 * 60) {
                format = NotificationText.getText(context, NotificationText.TextKey.HourLeft);
                if (format != null) {
                    format = format.replace("%1$d", leftTime / 3600 + "");
                }
            } else if (leftTime < 3 * 24 * 60 * 60) {
                format = NotificationText.getText(context, NotificationText.TextKey.DayLeft);
                if (format != null) {
                    format = format.replace("%1$d", leftTime / 86400 + "");
                }
            } else {
                format = NotificationText.getText(context, NotificationText.TextKey.MoreDayLeft);
                if (format != null) {
                    format = format.replace("%1$d", leftTime / (60 * 60 * 24) + "");
                }
            }
        } else {
            // Without a speed or a known total, progress is shown as bytes written over total,
            // using the default size text when the total is unknown, or as the generic downloading
            // text if nothing has been written yet.
            if (downloadedLength > 0) {
                format = "%C/%T";
                format = format.replace("%C", StorageUtils.formatSize(downloadedLength));
                if (totalLength > 0) {
                    format = format.replace("%T", StorageUtils.formatSize(totalLength));
                } else {
                    format = format.replace("%T", NotificationText.getText(context,
                            NotificationText.TextKey.MsgFilesizeDefault));

                }
            } else {
                format = NotificationText.getText(context, NotificationText.TextKey.Downloading);
            }
        }
        return format;
    }

    /**
     * Empty when the tracked speed is zero or negative, so paused or stalled tasks show no rate.
     */
    private static String buildSpeedText(DownloadTask downloadTask) {
        String result = "";
        if (downloadTask.speedTracker.getState() > 0) {
            result = StorageUtils.formatSize(downloadTask.speedTracker.getState()) + "/s";
        }
        return result;
    }

    /**
     * An unknown task id or a missing control code (-1) ends with no action.
     */
    private void handleControlIntent(Intent intent) {
        if (null == intent) {
            return;
        }
        int taskKey = intent.getIntExtra(NotificationText.EXTRA_TASK_KEY, -1);
        int control = intent.getIntExtra(NotificationText.EXTRA_CONTROL_BUTTON_KEY, -1);
        switch (control) {
            case NotificationText.RETRY_BUTTON_ID:
                DownloadTask downloadTask = tasks.get(taskKey);
                if (downloadTask != null) {
                    downloadTask.start();
                }
                break;
            // Pausing checks that the state may move to TO_PAUSE, cancels any queued retry and
            // stops speed tracking before it touches the workers.
            case NotificationText.PAUSE_BUTTON_ID:
                DownloadTask pauseTask = tasks.get(taskKey);
                if (null != pauseTask) {
                    pauseTask.logTask("pause", null);
                    if (!TaskState.canTransfer(pauseTask.state,
                            TaskState.TO_PAUSE)) {
                        pauseTask.logTask("pause", "state invalid:" + pauseTask.state);
                        return;
                    }
                    if (null != pauseTask.retryTask) {
                        TaskExecutor.getInstance().removeCallbacks(pauseTask.retryTask);
                    }
                    pauseTask.speedTracker.stop();
                    // With no active workers there is nothing to stop, so the task switches to
                    // paused at once and skips TO_PAUSE.
                    if (0 == pauseTask.activeWorkerCount) {
                        pauseTask.logTask("pause", "no act seg, pause now");
                        pauseTask.switchToPause();
                        return;
                    }
                    // With workers running, the task moves to TO_PAUSE and then stops them;
                    // notifications in this state already show the paused layout.
                    pauseTask.transferToState(TaskState.TO_PAUSE);
                    pauseTask.logTask("pause", "TO_PAUSE worker count:" + pauseTask.workers.size());
                    pauseTask.stopWorkers();
                }
                break;
            // RESUME_BUTTON_ID comes from the paused layout; if the task has already succeeded, it
            // installs instead of restarting.
            case NotificationText.RESUME_BUTTON_ID:
                DownloadTask mTask = tasks.get(taskKey);
                if (mTask != null) {
                    if (mTask.state == TaskState.SUCCESS) {
                        // The install path joins the config's url and file name with a separator,
                        // then drops the last four characters.
                        String path = mTask.downloadConfig.url + File.separator+ mTask.downloadConfig.fileName;
                        String mApkPath = path.substring(0, path.length() - 4);
                        PackageUtils.installApk(context, mApkPath);
                    } else {
                        mTask.start();
                    }
                }
                break;
            // Both open codes lead to the same install step.
            case NotificationText.OPEN_FILE_ACTION_ID:
            case NotificationText.OPEN_BUTTON_ID:
                DownloadTask openTask = tasks.get(taskKey);
                if (openTask != null) {
                    String path = openTask.downloadConfig.url + File.separator+ openTask.downloadConfig.fileName;
                    String mApkPath = path.substring(0, path.length() - 4);
                    PackageUtils.installApk(context, mApkPath);
                }
                break;
            default:
                break;
        }
    }

}
