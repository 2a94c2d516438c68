/*
 * Holds the broadcast action, intent extra keys, control codes and type values that the
 * notification builder and its receiver must agree on, and maps each TextKey to a string resource
 * name resolved by name at runtime.
 */
package com.elravo.adn.huichuan.download.notification;

import android.content.Context;

import androidx.annotation.NonNull;

import com.elravo.sdk.util.ResourceUtil;

/**
 * Desc: 通知展示参数
 */
public final class NotificationText {
    /**
     * Must match both the receiver's IntentFilter and the action set on every PendingIntent.
     */
    public static final String BROADCAST_ACTION = "com.ucmobile.download.notification.broadcast";
    public static final String EXTRA_TASK_KEY = "download_notification_task_key_id";
    public static final String EXTRA_CONTROL_BUTTON_KEY = "download_notification_controlbutton_key_id";
    public static final String EXTRA_UC_INTENT_ID = "uc_intent_id";
    /**
     * Sent with every control intent along with the task id.
     */
    public static final int UC_INTENT_ID_VALUE = 1;
    /**
     * Control codes read by the receiver's switch; they must stay distinct from each other and
     * from the -1 default.
     */
    public static final int RESUME_BUTTON_ID = 1033;
    public static final int OPEN_BUTTON_ID = 1032;
    public static final int RETRY_BUTTON_ID = 1002;
    public static final int PAUSE_BUTTON_ID = 1003;
    public static final int OPEN_FILE_ACTION_ID = 1034;
    public static final String EXTRA_NOTIFICATION_TYPE = "download_notification_type";
    /**
     * Put on intents as the notification type: downloading, success or failure.
     */
    public static final int TYPE_DOWNLOADING = 0;
    public static final int TYPE_SUCCESS = 1;
    public static final int TYPE_FAILED = 2;


    /**
     * Each constant names a string resource that must exist in the app.
     */
    public enum TextKey {
        Downloading("adn_downloading"),
        SecondLeft("adn_download_n_seconds_left"),
        MinuteLeft("adn_download_n_minutes_left"),
        HourLeft("adn_download_n_hours_left"),
        DayLeft("adn_download_n_days_left"),
        MoreDayLeft("adn_download_more_n_days_left"),
        Success("adn_download_success"),
        Fail("adn_download_fail"),
        Pause("adn_download_paused"),
        ConnectingTimes("adn_download_connecting_n_times"),
        FailWithRetryTimes("adn_download_fail_with_n_times_retry"),
        NoConnectTrying("adn_no_connecting_trying"),
        ResumeDownload("adn_resume_download"),
        MsgFilesizeDefault("adn_download_mgmt_dlg_msg_filesize_default"),
        StatusRetrying("adn_downloaded_status_retrying"),
        StatusWaitingProxy("adn_downloaded_status_waiting_proxy")
        ;

        String resourceName;

        TextKey(String resourceName) {
            this.resourceName = resourceName;
        }

        private String getResourceName() {
            return this.resourceName;
        }
    }

    /**
     * Resolves the name to an id, then reads the string; texts with "%1$d" are returned unchanged
     * for callers to fill in.
     */
    public static String getText(@NonNull Context context, @NonNull TextKey textKey) {
        int resId = ResourceUtil.getStringId(context, textKey.resourceName);
        return context.getResources().getString(resId);
    }
}
