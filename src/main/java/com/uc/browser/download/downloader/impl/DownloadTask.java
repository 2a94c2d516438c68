/*
 * Runs one file download. It checks the destination file, splits the content into segments through
 * SegmentManager, and runs several Worker2 instances on TaskExecutor, each fetching one segment.
 * Worker callbacks for response, data, progress, error and cancellation update the shared segment
 * table, counters and error info. Each callback then decides whether to start more workers, retry
 * a worker, retry the whole task through RetryHandler, or finish. State changes go through
 * transferToState, and listener events are posted through a Handler. start must come first,
 * because prepareTask and startInner create the handler, retryHandler and speedTracker that later
 * callbacks dereference.
 */
package com.uc.browser.download.downloader.impl;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.uc.browser.download.downloader.DownloadTask.ResumeMode;
import com.uc.browser.download.downloader.Downloader;
import com.uc.browser.download.downloader.DownloadLog;
import com.uc.browser.download.downloader.impl.data.BufferPool;
import com.uc.browser.download.downloader.impl.data.DataBuffer;
import com.uc.browser.download.downloader.impl.segment.Segment;
import com.uc.browser.download.downloader.impl.segment.SegmentManager;
import com.uc.browser.download.downloader.impl.segment.SegmentRecordReader;
import com.uc.browser.download.downloader.impl.util.ConnectionUtil;
import com.uc.browser.download.downloader.impl.util.NetworkUtil;
import com.uc.browser.download.downloader.impl.util.TaskExecutor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class DownloadTask implements Worker2.WorkerListener, TaskHandle.Callback2 {

    // 默认最大下载线程数
    public static final int DEFAULT_WORKER_COUNT = 3;

    // Worker重试延时（毫秒）
    private static final int WORKER_RETRY_DELAY_MS = 1000;

    /**
     * Worker retry limit applied once a segment starts receiving data (see onWorkerData); before
     * that a worker gets the default of 3 from createAndStartWorker, unless the config's maxSpeed
     * field overrides both.
     */
    public static final int MAX_WORKER_RETRIES = 10; // 默认最大Worker尝试次数

    public static final int TYPE_WHOLE = 2;

    // 以分段方式下载
    public static final int TYPE_PARTIAL = 1;

    // 下载总任务的监听器
    DownloadTaskListener listener;

    // 延时执行的任务重试
    public Runnable retryTask;

    /**
     * Target of every listener post; prepareTask creates it on the main looper only when
     * setHandler has not supplied one.
     */
    private Handler handler;

    // 目标文件
    private File targetFile;

    /**
     * Printed in every logTask line so the log lines of concurrent tasks can be told apart.
     */
    public int taskId;

    // 下载的任务
    public com.uc.browser.download.downloader.DownloadTask downloadConfig;

    // 进行中的Worker列表
    public List<Worker2> workers = new ArrayList<>(5);

    // 错误代码
    private int errorCode = 0;

    // 错误信息
    private String errorMessage;

    // 任务状态
    public TaskState state = TaskState.PENDING;

    // 速度跟踪
    public TaskHandle speedTracker;

    // 任务重试处理
    RetryHandler retryHandler;

    // 是否允许重试
    private boolean retryEnabled = true;

    // 最大重试次数
    private int maxRetryCount = 3;

    // Content-Range比实际内容长度多出的字节数，用于修正分段结尾
    private int tailOffset = -1;

    // 最后一个失败Worker的状态码
    private int lastWorkerCode;

    // 用于Worker创建的工厂类
    WorkerFactory workerFactory = new WorkerFactory();

    // 分段表
    public SegmentManager segmentTable;

    // Worker的响应头
    private HashMap<String, String> responseHeaders = new HashMap<>();

    // 当前有效的活跃Worker数量
    public int activeWorkerCount = 0;

    // 最大下载并发数
    private int maxWorkerCount = DEFAULT_WORKER_COUNT;

    // 强制以分段方式下载
    private boolean forcePartial = false;

    // 回调当前速度的Runnable
    private SpeedReporter speedNotifier = new SpeedReporter();

    /**
     * Picks the segment strategy from the engine's factory according to the config state. The
     * config's retryCount is then used as the worker concurrency cap; a value of 0 or below is
     * first rewritten to 3 in the config itself, so retryCount 0 gives 3 workers.
     */
    public DownloadTask(com.uc.browser.download.downloader.DownloadTask downloadConfig,
                        DownloadTaskListener listener) {
        this.listener = listener;
        this.downloadConfig = downloadConfig;
        this.segmentTable = new SegmentManager();
        this.segmentTable.strategy =
                Downloader.engine.getSegmentFactory().createSegment(downloadConfig.state);
        // 未配置最大并发数时使用默认值
        if (downloadConfig.retryCount <= 0)
            downloadConfig.retryCount = 3;
        // setMaxWorkerCount can later change this cap at run time.
        this.maxWorkerCount = downloadConfig.retryCount;
    }

    /**
     * 实际删除各文件
     */
    private static void deleteFiles(String path, String fileName) {
        // The record file sits next to the data file, under the name SegmentManager derives from
        // fileName; both delete results are ignored, so a missing file is not reported.
        File file = new File(path, fileName);
        File recoedFile = new File(path, SegmentManager.getRecordFileName(fileName));
        file.delete();
        recoedFile.delete();
    }

    private void setTaskId(int tid) {
        this.taskId = tid;
    }

    private int getTaskId() {
        return this.taskId;
    }

    private void setHandler(Handler uiHandler) {
        this.handler = uiHandler;
    }

    private int getLastWorkerCode() {
        return this.lastWorkerCode;
    }

    private WorkerFactory getWorkerFactory() {
        return this.workerFactory;
    }

    private HashMap<String, String> getResponseHeaders() {
        return this.responseHeaders;
    }

    private com.uc.browser.download.downloader.DownloadTask getDownloadConfig() {
        return downloadConfig;
    }

    private int getErrorCode() {
        return this.errorCode;
    }

    private String getErrorMessage() {
        return this.errorMessage;
    }

    private TaskState getState() {
        return this.state;
    }

    private long getDownloadedBytes() {
        return segmentTable.wroteLength;
    }

    private long getContentLength() {
        return segmentTable.contentLength;
    }

    private int getRetryCount() {
        // Returns 0 before prepareTask has run, or when retries are disabled and the config
        // supplies no scheduler.
        return this.retryHandler == null ? 0 : this.retryHandler.count;
    }

    private TaskHandle getSpeedTracker() {
        return speedTracker;
    }

    private int getSegmentType() {
        return segmentTable.segmentType;
    }

    private int getSegmentCount() {
        if (segmentTable.strategy == null)
            return 0;
        // Reports the strategy's concurrency, which can differ from maxWorkerCount, the cap
        // startNewWorkers actually applies.
        return segmentTable.strategy.getConcurrency();
    }

    private void setRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
    }

    /**
     * @param forcePartial 强制partial下载的条件，
     */
    private void setForcePartial(boolean forcePartial) {
        this.forcePartial = forcePartial;
    }

    private void setMaxWorkerCount(int maxWorkerCount) {
        this.maxWorkerCount = maxWorkerCount;
        // startNewWorkers reads speedTracker, which exists only after startInner; it returns
        // before that read when TaskState.allowsWorkers rejects the current state.
        startNewWorkers();// 如果增加了线程的数量，则立即尝试补充
    }

    private void setMaxRetryCount(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
        // Keeps a live RetryHandler in step; otherwise the value is applied when prepareTask
        // creates one. A scheduler supplied by the config is overwritten too if this is called
        // after start.
        if (retryHandler != null)
            retryHandler.maxCount = maxRetryCount;
    }

    // region 任务状态变更
    public final boolean transferToState(TaskState state) {
        // A rejected change leaves state untouched. Callers such as handleTaskFinished and
        // handleTaskFailed post their listener event only on true, so a second attempt to enter
        // the same final state posts nothing.
        if (TaskState.canTransfer(this.state, state)) {
            logTask("transferToState", "from :" + this.state + " to:" + state);
            this.state = state;
            return true;
        }
        logTask("transferToState", "failed from:" + this.state + " to:" + state);
        return false;
    }

    private void setErrorInfo(int code, String message, boolean force) {
        logTask("setErrorInfo", "code:" + code + " msg:" + message + " force:" + force);
        // The first recorded error wins unless force is set: a 707 followed by a 708 keeps 707.
        // onWorkerIoError is the caller that forces.
        boolean isMoreSignificant = this.errorCode == 0;
        if (force || isMoreSignificant) {
            this.errorCode = code;
            this.errorMessage = message;
        }
    }

    private void resetError() {
        this.errorCode = 0;
        // Reset to an empty string, not null, so getErrorMessage returns non-null after a restart.
        this.errorMessage = "";
    }

    /**
     * Returns false only for an invalid value in the config's directory field, which is the value
     * checked with isValidUrl. When no record reader exists, one is built for the record path
     * derived from the url and fileName fields.
     */
    private boolean prepareTask() {
        if (!ConnectionUtil.isValidUrl(downloadConfig.directory)) {
            setErrorInfo(803, "invalid url:" + downloadConfig.directory, false);
            return false;
        }

        if (downloadConfig.segmentInfo == null) {
            String recordPath = SegmentManager
                    .getRecordPath(downloadConfig.url, downloadConfig.fileName);
            downloadConfig.segmentInfo = new SegmentRecordReader(recordPath);
        }

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // A scheduler from the config takes priority and keeps its own maxCount. With no scheduler
        // and retries disabled, retryHandler stays null, and handleTaskFailed then never retries.
        retryHandler = downloadConfig.scheduler;
        if (retryHandler == null && retryEnabled) {
            retryHandler = new RetryHandler();
            retryHandler.maxCount = maxRetryCount;
        }
        return true;
    }

    /**
     * The state must accept STARTED before any check runs, so a second start on a running task
     * returns false. A validation failure moves the state to FAILED, but this path posts no
     * FailedRunnable; the reason is left in errorCode and errorMessage.
     */
    public final boolean start() {
        logTask("start", "");
        if (!transferToState(TaskState.STARTED))
            return false;
        if (prepareTask() && checkTargetFile()) {
            startInner();
            return true;
        } else {
            transferToState(TaskState.FAILED);
            return false;
        }
    }

    /**
     * 检测目标文件（名）是否有冲突，已存在时按续传模式处理，不存在时创建文件
     */
    private boolean checkTargetFile() {
        // 目录或文件名有空字符串
        if (TextUtils.isEmpty(downloadConfig.fileName)
                || TextUtils.isEmpty(downloadConfig.url)) {
            // Both an empty fileName and an empty url field give 707, before any file is touched.
            setErrorInfo(707,
                    "checkFile:" + downloadConfig.fileName + " dir:" + downloadConfig.url,
                    false);
            return false;
        }

        // The config's url field serves as the parent directory of the target file.
        targetFile = new File(downloadConfig.url, downloadConfig.fileName);
        // 目标文件已存在
        if (targetFile.exists()) {
            // 目标文件是目录名
            if (targetFile.isDirectory()) {
                setErrorInfo(707,
                        "checkFile targetFile isDir:" + targetFile.getPath(),
                        false);
                return false;
            }

            ResumeMode resumeMode = downloadConfig.resumeMode;
            logTask("checkFile", "mode:" + resumeMode);
            // Returns false so start marks the task FAILED, while the StopCreateRunnable post lets
            // the listener react to the existing file.
            if (resumeMode == ResumeMode.STOP_CREATE) {
                handler.post(new StopCreateRunnable(DownloadTask.this));
                return false;
            }
            // 删除后再重新创建
            else if (resumeMode == ResumeMode.RECREATE) {
                // 重新创建文件，则删除旧有文件
                if (!targetFile.delete()) {
                    // RECREATE fails with 708 if the old data file cannot be deleted; a missing
                    // record file is accepted, but one that exists and cannot be deleted also
                    // gives 708.
                    setErrorInfo(708,
                            "checkFile recrt del fail:" + targetFile.getPath(), false);
                    return false;
                }

                File recordFile = new File(downloadConfig.segmentInfo.getFilePath());
                if (recordFile.exists() && !recordFile.delete()) {
                    setErrorInfo(708,
                            "checkFile recrt del fail:" + recordFile.getPath(), false);
                    return false;
                }
            }
            // 使用新的文件名，但以原文件路径存放
            else if (resumeMode == ResumeMode.RENAME) {
                // Without a configured generator, UniqueFileNamer picks the new name in the same
                // directory. The record reader is rebuilt for the new name so the old file's
                // segment record is not reused.
                FileNameGenerator generator = downloadConfig.fileNameGenerator;
                if (generator == null)
                    generator = new UniqueFileNamer();
                downloadConfig.fileName =
                        generator.generateUniqueName(downloadConfig.url, downloadConfig.fileName);
                targetFile = new File(downloadConfig.url, downloadConfig.fileName);
                downloadConfig.segmentInfo = new SegmentRecordReader(
                        SegmentManager.getRecordPath(downloadConfig.url, downloadConfig.fileName));
            }
            // Any other mode keeps the existing file and its record, so segmentTable.init in
            // startInner can resume from the saved segments.
            return true;
        } else {
            try {
                File parentFile = targetFile.getParentFile();
                // The mkdirs result is ignored; if the directory is still missing, createNewFile
                // throws and the failure is reported as 703.
                parentFile.mkdirs();// 尝试创建父目录
                targetFile.createNewFile();
                return true;
            } catch (IOException exception) {
                exception.printStackTrace();
                String message = "checkFile crt new fail:" + exception.getMessage()
                        + " path:" + targetFile.getPath();
                setErrorInfo(703, message, false);
            }
        }
        // Reached only after the IOException branch, so a failed check leaves no half-set target
        // file.
        targetFile = null;
        return false;
    }
    // endregion

    /**
     * 任务重新启动，执行清除
     */
    final void startInner() {
        // The config's directory field is logged as the url, matching what prepareTask validated.
        logTask("startInner", "url:" + downloadConfig.directory + " file:" + downloadConfig.fileName);
        // Clears the previous run's error, so that the first-error-wins rule in setErrorInfo
        // applies afresh to this run.
        resetError();
        // A new meter on every start; its callback is onStateChanged, which posts speedNotifier.
        speedTracker = new SpeedMeterImpl();
        speedTracker.setCallback(this);

        // Loads any saved segment record for this file; the segment type it leaves behind decides
        // the branch below.
        segmentTable.init(downloadConfig.segmentInfo,
                downloadConfig.url,
                downloadConfig.fileName);

        // 段表不是PARTIAL时，按配置强制PARTIAL，否则重置分段信息
        if (segmentTable.segmentType != TYPE_PARTIAL) {
            if (forcePartial) {
                logTask("startInner", "set force partial");
                segmentTable.setSegmentType(TYPE_PARTIAL);
            } else {
                logTask("startInner", "reset segment info");
                segmentTable.reset();
            }
        }
        startNewWorkers();
    }

    /**
     * 启动新的下载线程，直到达到最大并发数或没有可分配的分段
     */
    private void startNewWorkers() {
        // Fills free worker slots up to maxWorkerCount, asking nextSegment with the current worker
        // count, the cap and the measured speed. The loop stops as soon as no segment is returned:
        // with a cap of 3, one running worker, and a single segment available, it ends with 2
        // workers.
        if (!TaskState.allowsWorkers(this.state)) {
            logTask("startNewWorkers", "state illegal:" + this.state);
            return;
        }
        int speed = speedTracker.getState();
        int maxCount = this.maxWorkerCount;
        int currentCount = workers.size();
        logTask("startNewWorkers", "maxCount:" + maxCount
                + " currentCount:" + currentCount
                + " speed:" + speed + " current segmentType:" + segmentTable.segmentType);
        if (currentCount < maxCount) {
            while (workers.size() < maxCount) {
                Segment segment = segmentTable.nextSegment(workers.size(), maxCount, speed);
                if (segment == null) {
                    break;
                } else {
                    createAndStartWorker(segment);
                }
            }
        }
    }

    /**
     * 根据传入的任务创建Worker对象，并启动线程
     */
    private void createAndStartWorker(Segment segment) {
        // The UiDispatcher relays this worker's callbacks to the task; its task field is set right
        // after the worker is built.
        final UiDispatcher listener = new UiDispatcher(this);
        final Worker2 worker;
        // The config's totalSize takes priority; the table's length is the fallback when totalSize
        // is 0 or negative.
        long contentLength = downloadConfig.totalSize;
        if (contentLength <= 0)
            contentLength = segmentTable.contentLength;
        // The default limit of 3 applies until the segment receives data, when onWorkerData raises
        // it.
        final int workerRetry = getWorkerRetryLimit(3);
        worker = workerFactory.createWorker(segment,
                downloadConfig,
                workerRetry,
                targetFile,
                contentLength,
                listener,
                tailOffset > 0 ? tailOffset : 0);
        listener.task = worker;
        workers.add(worker);
        logTask("createAndStartWorker", segment
                + " url:" + worker.getUrl()
                + " workerRetryCount:" + workerRetry
                + " redirectUrl:" + downloadConfig.userAgent
                + " cur worker Size:" + workers.size());
        // Incremented here and decremented only in onWorkerCanceled. removeWorker drops a worker
        // from the list at once, so this count can exceed workers.size() while cancellations are
        // still pending.
        activeWorkerCount++;
        // The worker runs on TaskExecutor, not on the thread that created it.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                worker.start();
            }
        });
    }

    /**
     * 获取Worker的重试次数上限，配置中指定时优先使用配置值
     *
     * @param workerMaxRetry 默认的重试次数
     * @return 实际的重试次数上限
     */
    private int getWorkerRetryLimit(int workerMaxRetry) {
        // A maxSpeed field of 0 or more replaces the default limit. For example, -1 keeps the
        // default, while 0 allows no worker retries at all.
        boolean speedSet = downloadConfig.maxSpeed >= 0;
        return speedSet ? downloadConfig.maxSpeed : workerMaxRetry;
    }

    /**
     * 暂停任务的执行，关闭所有线程，阻止重试，并更新分段信息的尺寸
     */
    private boolean pauseTask() {
        // With no active workers, the pause completes at once. Otherwise the task enters TO_PAUSE
        // and cancels its workers, and onWorkerCanceled calls switchToPause when the last one
        // reports.
        logTask("pause", null);

        if (!TaskState.canTransfer(state, TaskState.TO_PAUSE)) {
            logTask("pause", "state invalid:" + state);
            return false;
        }

        // Stops a pending task-level retry so it cannot restart workers after the pause.
        cancelPendingRetry();

        speedTracker.stop();
        // 没有活跃的worker
        if (activeWorkerCount == 0) {
            logTask("pause", "no act seg, pause now");
            switchToPause();
        } else {
            transferToState(TaskState.TO_PAUSE);
            logTask("pause", "TO_PAUSE worker count:" + workers.size());
            stopWorkers();//停止所有线程
        }
        return true;
    }

    /**
     * 移除当前任务的延时重试命令
     */
    private void cancelPendingRetry() {
        // Only the most recent retryTask is removed, and the field is not cleared afterwards.
        if (retryTask != null) {
            TaskExecutor.getInstance().removeCallbacks(retryTask);
        }
    }

    /**
     * 完成用户主动的暂停任务
     */
    public final void switchToPause() {
        // The record is saved with remains set to true before the listener hears of the pause.
        logTask("switchToPause", null);
        transferToState(TaskState.PAUSE);
        updateSegments(true);
        postPause();
    }

    /**
     * 停止所有线程
     */
    public final void stopWorkers() {
        Thread.currentThread().getId();
        Looper.getMainLooper().getThread().getId();
        DownloadLog.init();
        logTask("stopWorkers", " count:" + workers.size());
        // Cancels each worker and empties the list; activeWorkerCount is left to the
        // onWorkerCanceled callbacks.
        for (Worker2 worker : workers) {
            worker.cancel();
        }
        workers.clear();
    }

    /**
     * 在分段与整体下载之间切换
     */
    private void switchSegmentType(boolean partial) {
        // Acts only when the current type is 0, or when partial is requested. Example: type 1 with
        // partial false does nothing; type 0 with partial false becomes 3.
        boolean changed = segmentTable.segmentType == 0 || partial;
        if (!changed)
            return;

        // 3为整体下载
        segmentTable.setSegmentType(partial ? TYPE_PARTIAL : 3);
        DownloadLog.info("SegmentTypeChanged, partital: " + partial);
        final int newSegmentType = segmentTable.segmentType;
        // The listener gets the type actually stored in the table, read back after setSegmentType.
        handler.post(new SegmentChangedRunnable(this, newSegmentType));
    }

    /**
     * 完成任务的结束操作，如果是线程结束，则根据段表更新信息判断，是完成还是失败
     */
    private void handleTaskFinished(boolean isWorkerDone) {
        // isWorkerDone is false when onWorkerCanceled already saw the byte counts match, which
        // skips the segment checks. With true, every segment must be SUCCESS and, for a known
        // length, wroteLength must equal contentLength.
        boolean success = true;
        // 归结任务完成错误
        if (isWorkerDone) {
            success = isAllSegmentSuccess(success);
            if (success && segmentTable.contentLength > 0) {
                success = segmentTable.wroteLength == segmentTable.contentLength;
                logTask("handleTaskFinished", "size matched:" + success +
                        " expect:" + segmentTable.contentLength +
                        " current:" + segmentTable.wroteLength);
                if (!success) {
                    // Example: with contentLength 1000 and wroteLength 900 the task fails, with
                    // 606 if segmentWroteLength is 0 and 607 otherwise.
                    int errorCode = segmentTable.segmentWroteLength == 0 ? 606 : 607;
                    String message = "hanTskFin wlen:" + segmentTable.wroteLength + " clen:"
                            + segmentTable.contentLength;
                    setErrorInfo(errorCode, message, false);
                }
            }
        }

        logTask("handleTaskFinished", "Task SUCCESS :" + success);

        // 任务已完成的流程
        if (success) {
            // 关闭记录文件的句柄
            if (segmentTable.recordFile != null) {
                // The record file is closed only on success; the failure path saves it again
                // through updateSegments instead.
                segmentTable.recordFile.close();
            }
            speedTracker.stop();
            if (transferToState(TaskState.SUCCESS)) {
                handler.post(new SuccessRunnable(DownloadTask.this));
            }
        } else {
            // Passes the recorded errorCode field, not the local one computed above; a local code
            // is used only when setErrorInfo stored it.
            handleTaskFailed(errorCode);
        }
    }

    /**
     * @param allSuccess 初始值true，遍历所有的Segment，取&；没有Segment时为false
     */
    private boolean isAllSegmentSuccess(boolean allSuccess) {
        // 检测Segment的列表完成情况
        if (segmentTable.segments.size() != 0) {
            // Stops at the first segment that is not SUCCESS; an empty segment list counts as
            // failure.
            for (Segment segment : segmentTable.segments) {
                if (segment.state != Segment.SegmentState.SUCCESS) {
                    allSuccess = false;
                    segmentTable
                            .log("isAllSegmentSuccess",
                                    "scheduled segment failed:" + segment);
                    break;
                }
            }
        } else {
            allSuccess = false;
        }
        return allSuccess;
    }

    /**
     * 删除Task里的Worker记录，需要时继续启动新的Worker
     */
    private void removeWorker(Worker2 worker, boolean notify) {
        Thread.currentThread().getId();
        Looper.getMainLooper().getThread().getId();
        DownloadLog.init();
        // The worker is cancelled before it is removed; with notify set, replacement workers may
        // start right away.
        logTask("rmeoveWorker", "worker:" + worker + " startNew:" + notify);
        worker.cancel();
        workers.remove(worker);
        if (notify) {
            startNewWorkers();
        }
    }

    /**
     * 任务执行结束，出现错误代码，则判断是否重试；不重试时任务转为失败状态
     */
    private void handleTaskFailed(int errCode) {
        // A retry needs three things: retries enabled, a RetryHandler, and a table that is
        // partial, type 0, or has received no data yet. A whole download that already has data
        // never retries, because it could not resume.
        logTask("handleTaskFailed", "errCode: " + errCode);
        speedTracker.stop();// 停止计速器
        int delay = -1;
        if (retryEnabled && retryHandler != null
                && (segmentTable.segmentType == TYPE_PARTIAL
                || segmentTable.segmentType == 0
                || segmentTable.segmentWroteLength == 0)) {
            // Inside this block the local handler is the RetryHandler, which shadows the Handler
            // field used for posting.
            RetryHandler handler = this.retryHandler;
            boolean isNetworkConnected = NetworkUtil.isNetworkConnected(Downloader.context);
            // 需要先判断网络是否正常，避免不必要的重试过程
            DownloadLog.info("shouldRetry errorCode:" + errCode + " netWorkConnected:"
                    + isNetworkConnected);
            // Retries only with a live network, and never for 601, 602, 612, 803, or any 7xx code.
            // Example: with maxCount 3 and count 2, count becomes 3 and the task retries; the next
            // failure exceeds the budget and the task fails.
            if (isNetworkConnected && errCode != 601
                    && errCode != 602
                    && errCode != 612
                    && errCode != 803) {
                // 文件IO错误（7xx），不应该继续重试，因为并没有访问网络
                if (errCode >= 700 && errCode <= 799) {
                    DownloadLog.info("FILE IO ERROR, NO NEED RETRY");
                } else if (handler.count < handler.maxCount) {
                    handler.count++;
                    delay = handler.delay;
                    DownloadLog.info("RetryHandler retry count:" + handler.count
                            + " retry, delay:" + delay);
                } else {
                    DownloadLog.info("Retry reached to max count, no need retry");
                }
            }
        }
        logTask("handleTaskFailed", "should retry:" + delay);
        // 不再重试，任务失败
        if (delay == -1) {
            // The worker factory is restored and the record saved, so a later restart resumes from
            // the saved segments.
            workerFactory.restoreConfig(); // 恢复到原始状态
            updateSegments(true);
            if (transferToState(TaskState.FAILED)) {
                handler.post(new FailedRunnable(DownloadTask.this));
            }
        }
        // 启动重试流程
        else {
            doTaskRetry(errCode, delay);
        }
    }

    /**
     * 延时重试任务，并通知进入重试状态
     */
    private void doTaskRetry(int errCode, long delay) {
        // The DelayedRetryRunnable runs on TaskExecutor after the delay, while the listener is
        // notified through RetryRunnable at once. onWorkerData resets the retry count once data
        // flows again.
        logTask("doTaskRetry", "currentCount:"
                + retryHandler.count + " will retry in " + delay + " mills");
        retryTask = new DelayedRetryRunnable(this, errCode);
        TaskExecutor.getInstance().postDelayed(retryTask, delay);
        handler.post(new RetryRunnable(DownloadTask.this));
    }

    private void updateSegments(boolean remains) {
        // Called with true on pause and on final failure, and with false on each progress update.
        segmentTable.saveRecord(remains);
    }

    // region Worker des
    private void saveResponseHeaders(HashMap<String, String> responseHeaders) {
        // The stored map is replaced, not merged; null or empty input leaves it empty.
        this.responseHeaders.clear();
        if (responseHeaders != null && responseHeaders.size() > 0) {
            this.responseHeaders.putAll(responseHeaders);
        }
    }
    // endregion

    // region WorkerListener override
    @Override
    public final void onWorkerResponse(Worker2 worker, int statusCode,
                                       long contentLength,
                                       long contentRangeLength,
                                       HashMap<String, String> responseHeaders) {
        logTask("onWorkerHttpResp", "state:" + state + " worker:" + worker
                + " statusCode:" + statusCode
                + " contentLength:" + contentLength
                + " contentRangeLen:" + contentRangeLength);
        // This reads the data counter, not a response counter, so every response that arrives
        // before any data has been written is treated as first.
        boolean firstResponse = segmentTable.segmentWroteLength == 0;
        // 尚未收到数据时，按首个响应确定分段类型
        if (firstResponse) {
            handleFirstResponse(worker, statusCode, contentLength, contentRangeLength,
                    responseHeaders);
        }
        // 后续响应：根据Content-Range更新分段类型和内容长度
        else {
            // Later responses can only move the type toward partial (when a Content-Range length
            // is present) or from 0 to 3; see switchSegmentType.
            switchSegmentType(contentRangeLength > 0);
            checkContentLength(statusCode, contentRangeLength);
        }

        Segment segment = worker.segment;
        // 使用Range请求时，校验响应中的Content-Range
        if (segment.active && contentLength > 0) {
            String contentRangeHeader = ConnectionUtil
                    .getHeaderValueIgnoreCase("Content-Range",
                            responseHeaders);
            ConnectionUtil.ContentRange range =
                    ConnectionUtil.parseContentRange(contentRangeHeader);
            if (range != null && range.end != -1 && range.start != -1) {
                // The segment end is clamped to what the server actually returned.
                if (segment.end > range.end) {// end大于实际返回
                    DownloadLog.warn(String.format(Locale.ENGLISH,
                            "onWorkerHttpResp: adjust seg end due to resp end not match: from %d " +
                                    "to %d", segment.end, range.end));
                    segment.end = range.end;
                }
                // 第一次检测tailOffset
                if (tailOffset == -1) {
                    final long tempOffset =
                            range.end - range.start + 1 - contentLength;
                    if (tempOffset == 0 || tempOffset == 1) {
                        tailOffset = (int) (tempOffset);
                    }
                }
                if (tailOffset > 0 && segment.end == range.end) {
                    segment.end -= tailOffset;
                }
            }
        }

        // postResponse runs for every response, whether or not it is the first.
        postResponse(statusCode, responseHeaders);
        // 如果是首次成功接收请求，转入下载状态
        if (state == TaskState.STARTED) {
            transferToState(TaskState.RECEIVING);
            postReceiving();
        }
    }

    /**
     * 处理任务首个线程响应信息
     */
    private void handleFirstResponse(Worker2 worker, int statusCode, long contentLength,
                                     long contentRangeLength, HashMap<String, String> responseHeaders) {
        // content range能获取时，取内容长度
        long contentLen = contentRangeLength >= 0 ? contentRangeLength : contentLength;

        // The Content-Range length is used when it is 0 or more; otherwise contentLength is used.
        // For example, -1 and 5000 give 5000.
        segmentTable.contentLength = contentLen;

        // 没有内容长度时以整体方式（3）下载
        int segmentType = contentLen <= 0 ? 3 : 0;
        // A known length starts at type 0, and an unknown length gives 3, the whole-download type.
        if (segmentType == 0) {
            // Partial mode is chosen only when all of these hold: a 206 response, equal range and
            // content lengths, no chunked encoding, and a Content-Range that covers the whole file
            // from 0 to total-1. For example, start 0, end 999, total 1000 qualifies.
            if (statusCode == 206 && contentRangeLength == contentLength) {
                String transferEncoding = "Transfer-Encoding";
                boolean isTransferEnconding =
                        "chunked".equals(ConnectionUtil.getHeaderValueIgnoreCase(transferEncoding,
                                responseHeaders));
                String contentRangeHeader = "Content-Range";
                String contentRange = ConnectionUtil.getHeaderValueIgnoreCase(contentRangeHeader,
                        responseHeaders);
                ConnectionUtil.ContentRange range = ConnectionUtil
                        .parseContentRange(contentRange);
                if (!isTransferEnconding && range != null) {
                    boolean matched = range.start == 0
                            && range.end == range.total - 1;
                    if (matched) { // 返回了完整的范围，支持分段
                        segmentType = TYPE_PARTIAL;
                    }
                }
            }
        }

        // The table is set on every first response, so a retried first request can change the type
        // again.
        segmentTable.setSegmentType(segmentType);

        // 首个分段的结尾未知时，以内容长度确定
        Segment segment = worker.segment;
        // A first segment with no known end gets contentLen-1, so 1000 bytes give end 999.
        if (contentLen > 0 && segment.start == 0 && segment.end <= 0) {
            long rangeEndConfirmed = contentLen - 1;
            logTask("handleFirstResp", "range end confirmed:"
                    + rangeEndConfirmed + " for:" + segment);
            segment.end = rangeEndConfirmed;
        }

        // 设置返回头部信息
        saveResponseHeaders(responseHeaders);
    }

    /**
     * 段表尚无内容长度时，以响应的range长度更新
     *
     * @param statusCode         http response code
     * @param contentRangeLength 若支持续传，则为实际剩余的range长度
     */
    private void checkContentLength(int statusCode,
                                    long contentRangeLength) {
        // Fills in only an unknown length and never overwrites a known one.
        if (segmentTable.contentLength <= 0 && contentRangeLength > 0) {
            segmentTable.contentLength = contentRangeLength;
            logTask("checkContentLenUpdated", "update to :" + contentRangeLength + " statusCode:"
                    + statusCode);
        }
    }

    @Override
    public final void onWorkerError(final Worker2 worker, final int code, final String message) {
        DownloadLog.error("onWorkerConErr: worker:" + worker + " " + code + " " + message);
        // 记录最新的worker状态代码信息
        lastWorkerCode = worker.statusCode;
        // 尚未记录响应头时，使用该Worker的响应头
        if (responseHeaders.size() == 0) {
            saveResponseHeaders(worker.responseHeaders);
        }

        boolean netWorkConnected = NetworkUtil.isNetworkConnected(Downloader.context);
        DownloadLog.warn("handleWorkerFailed: net connected:" + netWorkConnected);
        // When shouldRetryWorker returns true it has already scheduled the retry, and the worker
        // stays in the list untouched.
        if (!netWorkConnected || !shouldRetryWorker(worker, code)) {
            // A worker that read nothing on a live network switches the task to whole-file
            // download.
            if (worker.segment.readPos == 0 && netWorkConnected)
                switchSegmentType(false); // 收到0数据，进行整体下载

            Segment failedSegment = worker.segment;
            // The strategy decides whether the failure counts against the task. A segment it
            // absorbs is ignored, with no error recorded.
            boolean segmentFailed = segmentTable.strategy.handleSegmentFail(failedSegment);
            segmentTable.transientSegments.remove(failedSegment);
            if (segmentFailed && !segmentTable.segments.contains(failedSegment)) {
                DownloadLog.info("Task add failed segment to list:" + failedSegment);
                segmentTable.segments.add(failedSegment);
            }
            if (segmentFailed) {
                setErrorInfo(code, message, false);
            } else {
                DownloadLog.info("Ignore worker failed : " + code + " segment:" + failedSegment);
            }
            // notify is false, so no replacement worker is started for the failed segment.
            removeWorker(worker, false);

            DownloadLog.error("HandleWorkerFailed: worker:" + worker
                    + " left worker count:" + workers.size());
        }
    }

    /**
     * Refuses a retry in four cases: the listener intercepts it, the worker is out of retries, the
     * error is a file I/O error, or data already arrived on a table that cannot resume by range.
     * Otherwise the retry is adjusted by retryCount: at 1, a lone worker with no data drops its
     * Range header; at 2, it uses the original URL; later retries restore Range requests.
     */
    private boolean shouldRetryWorker(Worker2 worker, int errCode) {
        // 通知task是否需要自行retry
        if (listener.onInterceptDownloadWorkerRetry(this, worker, errCode)) {
            logTask("doWorkerRetry", "intercepted by task callback");
            return false;
        }
        // 超过重试次数
        else if (worker.retryCount >= worker.maxRetry) {
            logTask("doWorkerRetry", "reached max times");
            return false;
        } else {
            // 已经收到过数据
            boolean isReceivedFirstData = segmentTable.segmentWroteLength > 0;
            // 支持分段重传
            boolean isPartialSupported = segmentTable.segmentType == 1
                    || segmentTable.segmentType == 0;
            // 是IO错误
            boolean fileIO = errCode >= 700 && errCode <= 799;
            logTask("doWorkerRetry", "anyDataReceived:"
                    + isReceivedFirstData
                    + " supportPartial:" + isPartialSupported + " isIoError:" + fileIO);

            // IO错误，或不支持分段却已收到数据时，不再重试
            if (fileIO || (!isPartialSupported && isReceivedFirstData)) {
                return false;
            }

            // 第一次重试：尚未收到数据且只有一个Worker时，去掉Range头部
            if (worker.retryCount == 1) {
                if (!isReceivedFirstData && worker.segment.getWritePos() == 0
                        && workers.size() == 1) {
                    logTask("doWorkerRetry", "change to no range header mode:" + worker);
                    worker.segment.active = false;
                }
            }
            // 第二次重试：使用原始url
            else if (worker.retryCount == 2) {
                logTask("doWorkerRetry", "use original url:" + worker);
                worker.useOriginUrl = true;
            }
            // 再接再厉，继续重试
            else
                worker.segment.active = true;

            // The worker restarts after WORKER_RETRY_DELAY_MS, via WorkerRetryRunnable on
            // TaskExecutor.
            TaskExecutor.getInstance().postDelayed(new WorkerRetryRunnable(this, worker),
                    WORKER_RETRY_DELAY_MS);
            return true;
        }
    }

    @Override
    public final void onWorkerFinished(Worker2 worker) {
        logTask("onWorkerFinished", "worker:" + worker + " task state:" + state);
        // 移除Worker，并尝试启动新的Worker
        removeWorker(worker, true);

        // 整体下载时，按实际读取的长度修正分段结尾和内容长度
        if (segmentTable.segmentType == 3) {
            // In whole mode the end is trimmed to the bytes actually read. Example: start 0,
            // readPos 500, end 999 gives rangeEnd 499 and oversized 500, so end becomes 499 and
            // contentLength drops by 500.
            Segment segment = worker.segment;
            long rangeEnd = segment.start + segment.readPos - 1;
            long oversized = segment.end - rangeEnd;
            if (oversized > 0) {
                segment.end -= oversized;
            } else {
                oversized = 0;
            }
            if (oversized > 0) {
                segmentTable.contentLength -= oversized;
            }
        }
        // Lists the workers still running, for the log only.
        for (Worker2 workerTmp : workers) {
            logTask("onWorkerFinished", "unfinished worker:" + workerTmp.segment);
        }
    }

    @Override
    public final void onWorkerData(Worker2 worker, int length, DataBuffer data) {
        Segment segment = worker.segment;
        final boolean firstData = segment.readPos == 0;
        // True until this segment is marked RECEIVING, so the block at the bottom runs once per
        // segment.
        boolean initialDataReceived = segment.state != Segment.SegmentState.RECEIVING;

        // 首次收到该分段的数据时，由策略调整分段
        if (firstData) {
            List<Segment> newSegments = new ArrayList<>(1);
            boolean isAdjusted;
            if (segment == null) {
                isAdjusted = false;
            } else {
                isAdjusted = segmentTable.strategy.handleSegmentStart(segment,
                        segmentTable.transientSegments, newSegments);
                segmentTable.transientSegments.remove(segment);
                if (isAdjusted && !segmentTable.segments.contains(segment)) {
                    DownloadLog.info("Task add segment to list:" + segment);
                    segmentTable.segments.add(segment);
                } else if (!isAdjusted) {
                    DownloadLog.error("onWorkerReceiveData parent segment recv data more than this, ignore this segment:"
                            + segment);
                }
            }
            // 更新被调整分段所属Worker的期望接收长度
            if (isAdjusted) {
                for (Segment createdSeg : newSegments) {
                    DownloadLog.warn("adjust segment to: " + createdSeg);
                    Worker2 subworker = findWorkerBySegment(createdSeg);
                    if (subworker != null)
                        subworker.setExpectedRecvLength(createdSeg.getLength());
                }
            }
            // 分段未通过调整，放弃此Worker
            else {
                // The strategy rejected this segment, so its buffer is released and the worker
                // dropped without writing.
                BufferPool.release(data);
                removeWorker(worker, true);
                return;
            }
        }

        // 活跃线程变换后，则尝试补充新的线程
        if (initialDataReceived) {
            segment.state = Segment.SegmentState.RECEIVING;
            worker.maxRetry = getWorkerRetryLimit(MAX_WORKER_RETRIES);
            startNewWorkers();
        }

        // 实际写入长度不超过分段的结尾
        int neededWriteLength = (int) calcWriteLength(segment, length);
        if (length != neededWriteLength) {
            logTask("onWorkerRecvData", "calcNeedWriteLen recv:"
                    + length + " write:" + neededWriteLength
                    + " mSegment:" + segment);
        }
        if (neededWriteLength <= 0) {
            removeWorker(worker, true);
            BufferPool.release(data);
            return;
        }

        // 更新分段和段表的文件位移索引
        segment.readPos += neededWriteLength;
        segmentTable.segmentWroteLength += neededWriteLength;

        // 写入数据块
        data.limit = neededWriteLength;
        worker.writer.write(data);
        // The speed meter is fed the received length, not the clamped write length.
        speedTracker.setState(length);
        // 第一次接受有效数据，应该进行重置
        if (initialDataReceived) {
            // The first data from any segment resets the task retry budget, and a RETRYING task
            // returns to RECEIVING.
            if (retryHandler != null && retryHandler.count != 0) {
                retryHandler.count = 0;
            }
            if (state == TaskState.RETRYING) {
                transferToState(TaskState.RECEIVING);
                handler.post(new ResumedRunnable(DownloadTask.this));
            }
        }
    }

    /**
     * 根据段表的最大长度，计算最终的实际接收尺寸
     */
    private static long calcWriteLength(Segment segment, int recvLength) {
        // Clamps only when an end is known and the chunk would run past the segment length.
        // Example: start 100, end 199, readPos 90 and a chunk of 20 give 199 - 100 - 90 + 1 = 10
        // bytes to write.
        long needWriteLength = recvLength;
        if (segment.end > 0
                && (segment.readPos + recvLength > segment.getLength())) {
            needWriteLength = segment.end - segment.start - segment.readPos + 1;
        }
        return needWriteLength;
    }

    /**
     * 根据segment,找到对应worker
     */
    private Worker2 findWorkerBySegment(Segment segment) {
        if (workers == null || workers.size() == 0) {
            return null;
        } else {
            // Matches by object identity, not by segment range.
            for (Worker2 worker : workers) {
                if (worker.segment == segment) {
                    return worker;
                }
            }
        }
        return null;
    }

    @Override
    public final void onWorkerProgress(final Worker2 worker, final int delta) {
        // Counts bytes the writer confirmed, then saves the record with remains false on every
        // call.
        segmentTable.wroteLength += delta; // 更新写入尺寸
        worker.segment.written += delta;
        updateSegments(false);
    }

    private void setRedirectUrl(final String url) {
        // The redirect URL is kept in the config's userAgent field, which createAndStartWorker
        // logs as redirectUrl.
        this.downloadConfig.userAgent = url;
        this.postRedirect(url);
    }

    @Override
    public final void onWorkerRedirect(Worker2 worker, String redirectUrl) {
        // Same storage as setRedirectUrl, but triggered by a worker callback.
        downloadConfig.userAgent = redirectUrl;
        postRedirect(redirectUrl);
    }

    @Override
    public final void onWorkerIoError(final Worker2 worker, final int errorCode, final String message) {
        // The I/O error is forced over any earlier error, and every worker is cancelled; the task
        // then ends through onWorkerCanceled once activeWorkerCount reaches zero.
        logTask("onWorkerIoErr", worker + "");
        // 强制记录IO错误信息
        setErrorInfo(errorCode, message, true);
        stopWorkers();
    }

    @Override
    public final void onWorkerCanceled(final Worker2 worker) {
        // A segment still RECEIVING is settled here. With an unknown length it succeeds if the
        // worker's errorCode is 0; otherwise it succeeds only if isComplete.
        activeWorkerCount--; // 标为线程已执行结束
        Segment segment = worker.segment;
        logTask("onWorkerIoComplete",
                worker + " activeSegmentCount:" + activeWorkerCount + " segmentState:" + segment.state);
        // 正常结束. 按照是否写到最大值判断
        if (segment.state == Segment.SegmentState.RECEIVING) {
            if (segmentTable.contentLength < 0) {
                segment.state =
                        worker.errorCode == 0 ? Segment.SegmentState.SUCCESS : Segment.SegmentState.FAILED;
            } else {
                segment.state =
                        segment.isComplete() ? Segment.SegmentState.SUCCESS : Segment.SegmentState.FAILED;
            }
        }

        // Matching byte counts finish the task at once, even with workers still running, and those
        // are then stopped. Otherwise the last worker to end decides between pause and the full
        // finish check.
        final boolean taskFinished = segmentTable.contentLength > 0 &&
                segmentTable.wroteLength == segmentTable.contentLength;
        if (taskFinished) {
            logTask("onWorkerIoComplete", "all segment wrote complete, cur worker:" + worker);
            handleTaskFinished(false);
            stopWorkers();
        } else if (activeWorkerCount == 0) {
            logTask("onWorkerIoComplete", "no workers, handleTaskFinished task state:" + state);
            // only switch state when there is no active segment
            if (state == TaskState.TO_PAUSE) {
                switchToPause();
            } else {
                handleTaskFinished(true);
            }
        }
    }

    @Override
    public final void onStateChanged() {
        // speedNotifier is one shared Runnable, posted on each change reported by the meter.
        handler.post(speedNotifier);
    }

    // endregion

    // region ui-thread 回调
    private void postFailed() {
        handler.post(new FailedRunnable(DownloadTask.this));
    }

    private void postSuccess() {
        handler.post(new SuccessRunnable(DownloadTask.this));
    }

    private void postRetry() {
        handler.post(new StopCreateRunnable(DownloadTask.this));
    }

    private void postReceiving() {
        handler.post(new ReceivingRunnable(DownloadTask.this));
    }

    private void postRetrying() {
        handler.post(new RetryRunnable(DownloadTask.this));
    }

    private void postResumed() {
        handler.post(new ResumedRunnable(DownloadTask.this));
    }

    private void postRedirect(String redirectUrl) {
        handler.post(new RedirectRunnable(DownloadTask.this, redirectUrl));
    }

    private void postSpeedChanged(int speed) {
        handler.post(new SegmentChangedRunnable(DownloadTask.this, speed));
    }

    private void postPause() {
        // The listener's pause callback runs on the handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadTaskPause(DownloadTask.this);
            }
        });
    }

    private void postResponse(int statusCode, HashMap<String, String> responseHeaders) {
        // Each response is reported with its status code and headers.
        handler.post(new ResponseRunnable(DownloadTask.this, statusCode, responseHeaders));
    }

    public final void logTask(String function, String message) {
        // Produces lines like "[Task][pause][7]" followed by the message; a null or empty message
        // adds nothing.
        StringBuilder sb = new StringBuilder();
        sb.append("[Task][");
        sb.append(function).append("][");
        sb.append(this.taskId).append("]");
        if (!TextUtils.isEmpty(message)) {
            sb.append(message);
        }
        DownloadLog.info(sb.toString());
    }
    // endregion

    // region callback status interface
    public interface DownloadTaskListener {
        /**
         * 任务状态为开始
         */
        void onDownloadTaskStarted(DownloadTask downloader);

        /**
         * 任务状态为重试中
         */
        void onDownloadTaskRetry(final DownloadTask downloader, int errCode);

        /**
         * 进入恢复中
         */
        void onDownloadTaskResume(DownloadTask downloadTask);

        /**
         * 任务执行成功。
         */
        void onDownloadTaskSuccess(final DownloadTask downloader);

        /**
         * 任务执行失败。
         */
        void onDownloadTaskFailed(final DownloadTask downloader);

        /**
         * 任务执行暂停。
         */
        void onDownloadTaskPause(final DownloadTask downloader);

        /**
         * 任务下载中，请求被重定向
         */
        void onDownloadTaskRedirect(final DownloadTask downloader, String redirectUrl);

        void onDownloadTaskResponse(DownloadTask task, boolean connected, int statusCode,
                                    HashMap<String, String> responseHeaders);

        void onTargetFileExist(final com.uc.browser.download.downloader.DownloadTask task);

        /**
         * 执行分段类型调整后的回调
         */
        void onDownloadTaskUpdateSegmentType(final DownloadTask downloader, int segmentType);

        /**
         * 任务下载中，计算得到的下载速度
         */
        void onDownloadTaskSpeedChanged(final DownloadTask downloader, int speed);

        /**
         * Returning true makes shouldRetryWorker refuse the retry, so the worker goes through
         * failure handling in onWorkerError.
         */
        boolean onInterceptDownloadWorkerRetry(final DownloadTask downloader,
                                               final Worker2 executor, int errorcode);
    }
    // endregion

    /**
     * 下载中时回调当前速度
     */
    final class SpeedReporter implements Runnable {
        @Override
        public final void run() {
            // Speed is reported only while RECEIVING, so posts queued during a pause, retry or
            // failure send nothing.
            if (state == TaskState.RECEIVING) {
                listener.onDownloadTaskSpeedChanged(DownloadTask.this, speedTracker.getState());
            }
        }
    }
}
