/*
 * Schedules when collected statistics are written to disk and when stored files are uploaded,
 * using a Handler bound to the Looper of the thread that first needs one. The constructor hands
 * the uploader returned by the subclass's createConfig to StatsUploadManager, which then owns file
 * cleanup and the upload queue. The subclass gathers its data in collectData, and saveData writes
 * a string into a dated folder. start runs onStart and then scheduleUpload on task queue 4.
 * scheduleSave and scheduleUpload either act at once or post a delayed message, which TaskHandler
 * turns back into doSave or uploadData. lastSaveTime and lastUploadTime start at zero, so the
 * first upload is always deferred, and the first save is deferred unless needFlush asks for it.
 */
package com.elravo.sdk.stats.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.sdk.business.engine.AdEngineBase;
import com.elravo.sdk.util.FileUtils;
import com.elravo.sdk.util.LogUtil;
import com.elravo.sdk.util.TaskExecutor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 统计数据落盘与上报的公共基类。
 *
 * <p>封装了统计上报共同依赖的基础设施：
 * <ul>
 *   <li>{@link TaskHandler}：在当前线程的 Looper 上延迟调度写入与上报</li>
 *   <li>落盘：距上次写入超过 {@link StatsConfig#getUploadIntervalMs()} 时立即写入文件，或在
 *       {@link #needFlush()} 返回 true 时立即写入，否则延迟该间隔后写入</li>
 *   <li>{@link StatsUploadManager}：负责清理文件与发起上报的管理类</li>
 *   <li>周期性上报：距上次上报超过 {@link StatsConfig#getRetryIntervalMs()} 时立即上报，否则延迟该间隔后上报</li>
 * </ul>
 *
 * <p>子类通过 {@link #createConfig()} 返回各自的上报辅助类。
 */
abstract public class StatsManager {

    /**
     * {@code Log} tag。
     */
    protected static final String TAG = "d";

    /**
     * 消息：数据写入磁盘。
     */
    private static final int MSG_SAVE_DATA = 1001;
    /**
     * 消息：网络上报。
     */
    private static final int MSG_UPLOAD_DATA = 1002;

    /**
     * 上下文，子类使用。
     */
    @NonNull
    protected AdEngineBase context;
    /**
     * 上报控制参数，子类使用。
     */
    @NonNull
    protected StatsConfig statsContext;

    /**
     * 统计上报辅助类。
     */
    @Nullable
    protected StatsUploader config;
    /**
     * 上次上报的时间。
     */
    private long lastUploadTime;
    /**
     * 上次写入磁盘的时间。
     */
    private long lastSaveTime;
    /**
     * 负责文件清理与网络上报的实例对象。
     */
    @NonNull
    private StatsUploadManager storage;
    /**
     * 调度写入与上报消息的Handler。
     */
    protected TaskHandler handler;

    /**
     * 构造函数。
     *
     * @param context      ad引擎上下文
     * @param statsContext 上报控制参数
     */
    public StatsManager(@NonNull AdEngineBase context, @NonNull StatsConfig statsContext) {
        this.context = context;
        this.statsContext = statsContext;
        // createConfig is called here, inside the base constructor, so it runs before any subclass
        // field initializers or constructor body have run.
        storage = new StatsUploadManager(context, statsContext, createConfig());
    }

    /**
     * 创建子类的上报辅助类。
     */
    protected abstract StatsUploader createConfig();

    public abstract void onStart();

    /**
     * Reads this manager's settings and schedules the upload of files left from earlier runs, on
     * stats queue 4, whose Looper the manager's Handler is bound to.
     */
    public final void start() {
        TaskExecutor.post(4, new Runnable() {
            @Override
            public void run() {
                onStart();
                scheduleUpload();
            }
        });
    }

    /**
     * 由子类实现的数据收集与保存。
     */
    protected abstract void collectData();

    /**
     * 是否需要立即保存。
     */
    protected abstract boolean needFlush();

    /**
     * 模块名，用于日志。
     */
    protected abstract String getModuleName();

    /**
     * 立即或延迟写入磁盘。
     */
    public final void scheduleSave() {
        // && binds tighter than ||, so this reads (a save happened and more than the upload
        // interval has passed) or needFlush(). Example: with an interval of 60000 ms, a last save
        // at 1000 and now at 70000 give 69000 > 60000, so the queued message is cancelled and the
        // save runs now. With no earlier save, only needFlush() can force it.
        if (lastSaveTime > 0 && System.currentTimeMillis() - lastSaveTime > statsContext.getUploadIntervalMs() || needFlush()) {
            getHandler().removeMessages(MSG_SAVE_DATA);
            doSave();
        } else if (!getHandler().hasMessages(MSG_SAVE_DATA)) {
            Message message = getHandler().obtainMessage(MSG_SAVE_DATA);
            getHandler().sendMessageDelayed(message, statsContext.getUploadIntervalMs());
        }
    }

    /**
     * 数据写入磁盘与记录上次写入时间。
     */
    private void doSave() {
        // The time is stamped before collectData runs, so the next scheduleSave measures from the
        // start of this save.
        lastSaveTime = System.currentTimeMillis();
        collectData();
    }

    /**
     * 数据写入磁盘。
     */
    protected final boolean saveData(@NonNull String data) {
        LogUtil.debug("Noah-Perf", getModuleName(), "doSaveData");
        // Layout is filesDir/dirName/yyyy-MM-dd/millisecond timestamp. If either directory cannot
        // be created, the method returns false without writing.
        File dir = new File(AdEngineBase.getApplicationContext().getFilesDir() + File.separator
                + storage.config.dirName);
        if (dir.exists() || dir.mkdirs()) {
            File folder = new File(dir.getPath(),
                    new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(System.currentTimeMillis())));
            if (folder.exists() || folder.mkdirs()) {
                // StatsUploadManager trims the day's folder before the new file is added to it.
                storage.cleanExceedFiles(folder);
                // 文件名为当前时间戳，先写入 .bak 临时文件再重命名
                File file = new File(folder.getPath(), String.valueOf(System.currentTimeMillis()));
                // A file that already holds this millisecond's name is removed, so the rename
                // below has a free target.
                if (file.exists()) {
                    FileUtils.deleteFile(file.getPath());
                }
                File swap = new File(file.getParent(), file.getName() + ".bak");
                boolean result = FileUtils.writeFile(swap, data, false);
                // A failed write deletes the partial .bak file. The returned value reports the
                // write, not the rename.
                if (result) {
                    swap.renameTo(file);
                } else {
                    swap.delete();
                }
                LogUtil.debug("Noah-Perf", "StatsDataUploadManager", "save file", "file path:" + file.getPath(), "save result:" + result);
                return result;
            }
        }
        return false;
    }

    /**
     * 立即或延迟发起上报。
     */
    protected final void scheduleUpload() {
        // Only the retry interval is compared here. Without an earlier upload, the call never
        // uploads at once; it posts MSG_UPLOAD_DATA delayed by that interval, unless one is
        // already queued.
        if (lastUploadTime > 0 && System.currentTimeMillis() - lastUploadTime > statsContext.getRetryIntervalMs()) {
            uploadData();
        } else if (!getHandler().hasMessages(MSG_UPLOAD_DATA)) {
            Message message = getHandler().obtainMessage(MSG_UPLOAD_DATA);
            getHandler().sendMessageDelayed(message, statsContext.getRetryIntervalMs());
        }
    }

    /**
     * 上报数据。
     */
    @CallSuper
    protected void uploadData() {
        LogUtil.debug("Noah-Perf", getModuleName(), "upload data");
        // 队列中最多保留两个上报任务
        if (storage.uploadTasks.size() >= 2) {
            // poll drops the head of the queue, so the new task fits within the limit of two.
            storage.uploadTasks.poll();
        }
        // UploadTask is an inner class of StatsUploadManager, so it is created through the storage
        // instance. uploadNext then starts work on the queue.
        storage.uploadTasks.offer(storage.new UploadTask());
        storage.uploadNext();
        // The time is stamped once the task is queued, not when the network call finishes, so
        // scheduleUpload's interval counts from the request.
        lastUploadTime = System.currentTimeMillis();
    }

    private TaskHandler getHandler() {
        // The Handler is created lazily and bound to the calling thread's Looper, so the first
        // caller must be on a thread that has a Looper. Every later message is handled on that
        // thread.
        if (handler == null) {
            handler = new TaskHandler();
        }
        return handler;
    }

    final class TaskHandler extends Handler {

        public TaskHandler() {
            super(Looper.myLooper());
        }

        @Override
        public final void handleMessage(Message msg) {
            // Both kinds of message run on the Handler's Looper thread, even when scheduleSave or
            // scheduleUpload was called from another thread.
            if (MSG_SAVE_DATA == msg.what) {
                doSave();
            } else if (MSG_UPLOAD_DATA == msg.what) {
                uploadData();
            }
        }
    }

}
