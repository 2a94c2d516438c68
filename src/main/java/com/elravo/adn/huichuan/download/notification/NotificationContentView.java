package com.elravo.adn.huichuan.download.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.elravo.sdk.util.ResourceUtil;

/**
 * Desc: 下载通知栏的布局 adn_download_service_notification_bar
 */
public class NotificationContentView extends RemoteViews {

    /**
     * The bar's maximum. Progress is counted in thousandths, so 250 fills a quarter of the bar.
     */
    private static final int PROGRESS_MAX = 1000;

    private final Context context;

    public NotificationContentView(Context context, String packageName) {
        // The layout and every view id are looked up by name at runtime, so the names here must
        // match the layout resources.
        super(packageName, ResourceUtil.getLayoutId(context, "adn_download_service_notification_bar"));
        this.context = context;
    }

    private int id(String name) {
        return ResourceUtil.getId(context, name);
    }

    public void setIcon(int resId) {
        setImageViewResource(id("download_service_iv"), resId);
    }

    public void setIconWidth(int width) {
        // RemoteViews calls the named setter on the ImageView when the notification is applied.
        setInt(id("download_service_iv"), "setMaxWidth", width);
    }

    public void setIconHeight(int height) {
        setInt(id("download_service_iv"), "setMaxHeight", height);
    }

    public void setTitle(String title) {
        setTextViewText(id("download_service_title"), title);
    }

    public void setStatusText(String text) {
        setTextViewText(id("download_service_info"), text);
    }

    public void setSpeedText(String text) {
        setTextViewText(id("download_service_speed"), text);
    }

    /**
     * progress 与 visibleProgress 以 1000 为满；总大小未知时显示不定进度。
     */
    public void setProgress(long totalLength, int progress, int visibleProgress) {
        // Only visibleProgress moves the bar. A total length of 0 or less makes it indeterminate.
        setProgressBar(id("download_service_pb"), PROGRESS_MAX, visibleProgress, totalLength <= 0);
    }

    public void setProgressVisible(boolean visible) {
        setViewVisibility(id("download_service_pb"), visible ? View.VISIBLE : View.GONE);
    }

    public void setActionVisible(boolean visible) {
        setViewVisibility(id("download_control_btn"), visible ? View.VISIBLE : View.GONE);
    }

    public void setButtonIntent(PendingIntent intent) {
        setOnClickPendingIntent(id("download_control_btn"), intent);
    }

    public void showSuccessState() {
        setProgressVisible(false);
    }

    public void showFailedState() {
        setProgressVisible(false);
    }

    public void showPauseState() {
        // The control button's text switches to the resume label.
        setTextViewText(id("download_control_btn"),
                NotificationText.getText(context, NotificationText.TextKey.ResumeDownload));
    }
}
