package com.renrimex.family.download;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renrimex.family.ad.ActivityRefs;
import com.renrimex.family.ad.DownloadCallback;
import com.renrimex.family.ad.DownloadSettings;
import com.renrimex.family.ad.DownloadTask;
import com.renrimex.family.ad.WatcherCallback;
import com.renrimex.family.clear.PxActivity;
import com.renrimex.family.sd.dl.domain.DownloadInfo;
import com.renrimex.family.sd.dl.exception.DownloadException;
import com.renrimex.family.sdk.download.extral.NetworkWatcherRegistrar;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载管理: 非 Wi-Fi 时先暂停并弹出确认页, 确认后 resumeAll 开始
 */
public class DownloadService implements DownloadCallback, DownloadTask.CompletionListener, WatcherCallback {

    private static DownloadService instance;

    final ExecutorService executor = Executors.newFixedThreadPool(4);
    final DownloadSettings settings = new DownloadSettings();
    final Map<String, DownloadInfo> downloads = new LinkedHashMap<>();
    NetworkWatcherRegistrar watcher;

    public static synchronized DownloadService getInstance() {
        if (instance == null) {
            instance = new DownloadService();
        }
        return instance;
    }

    /**
     * 下载广告的应用. 非 Wi-Fi 时记为暂停并打开确认对话框
     */
    public static void download(Context context, DownloadInfo info) {
        DownloadService service = getInstance();
        synchronized (service) {
            DownloadInfo known = service.downloads.get(info.getId());
            if (known != null && known.getStatus() != 6) {
                return;
            }
            service.downloads.put(info.getId(), info);
            if (service.watcher == null) {
                service.watcher = new NetworkWatcherRegistrar();
                service.watcher.registerWatcher(context.getApplicationContext(), service);
            }
        }
        if (isWifi(context)) {
            service.startTask(info);
        } else {
            info.setStatus(4);
            Intent intent = new Intent(context, PxActivity.class);
            intent.putExtra("type", "dialog");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** 继续所有暂停的下载 */
    public static void resumeAll(Context context) {
        for (DownloadInfo info : getInstance().list()) {
            if (info.isPause()) {
                getInstance().startTask(info);
            }
        }
    }

    public synchronized List<DownloadInfo> list() {
        return new ArrayList<>(downloads.values());
    }

    /** 连上 Wi-Fi 时继续暂停的下载 */
    @Override
    public void onNetworkChanged(Context context) {
        if (isWifi(context)) {
            resumeAll(context);
        }
    }

    void startTask(DownloadInfo info) {
        info.setStatus(0);
        new DownloadTask(executor, this, info, settings, this).start();
    }

    static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        return network != null && network.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @Override
    public void update(DownloadInfo info) {
        ActivityRefs.refreshAll();
        DownloadUtils.logDebug(info.getTitle() + " status " + info.getStatus() + " " + info.getProgress() + "/" + info.getSize());
    }

    @Override
    public void updateError(DownloadInfo info, DownloadException e) {
        DownloadUtils.logDebug(info.getTitle() + " error " + e.getCode() + " " + e.getMessage());
    }

    @Override
    public void onTaskFinished(DownloadInfo info) {
        DownloadUtils.logDebug(info.getTitle() + " saved to " + info.getFilePath());
    }
}
