package com.renrimex.family.ad;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.renrimex.family.download.DownloadUtils;
import com.renrimex.family.sd.dl.domain.DownloadInfo;
import com.renrimex.family.sd.dl.domain.DownloadThreadInfo;
import com.renrimex.family.sd.dl.exception.DownloadException;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Drives one download. If the size is unknown it probes first; then it runs one DownloadThread per
 * DownloadThreadInfo segment and persists progress through store.
 */
public class DownloadTask implements DownloadControl, ProbeTask.ProbeListener , DownloadThread.DownloadListener2 {

    private final ExecutorService executor;
    private final DownloadCallback store;
    private final DownloadInfo info;
    private final DownloadSettings config;
    private final CompletionListener listener;
    private final List<DownloadThread> workers;
    private long downloadedBytes;
    private long lastUpdateTime = System.currentTimeMillis();
    private volatile AtomicBoolean isUpdating = new AtomicBoolean(false);
    private boolean completed;

    public DownloadTask(ExecutorService executor, DownloadCallback store, DownloadInfo info, DownloadSettings config, CompletionListener listener) {
        this.executor = executor;
        this.store = store;
        this.info = info;
        this.config = config;
        this.listener = listener;
        workers = new CopyOnWriteArrayList<>();
    }

    /**
     * Sums all segments from scratch instead of adding deltas, so repeated calls never double
     * count.
     */
    private void updateProgress() {
        downloadedBytes = 0;
        for (DownloadThreadInfo threadInfo : info.getDownloadThreadInfos()) {
            downloadedBytes += threadInfo.getProgress();
        }
        info.setProgress(downloadedBytes);
    }

    private void submitProbe() {
        ProbeTask probe = new ProbeTask(store, info, this);
        executor.submit(probe);
    }

    public interface CompletionListener {
        void onTaskFinished(DownloadInfo downloadInfo);
    }

    @Override
    public void onProbeError(DownloadException e) {
    }

    @Override
    public void onProgress() {
        // Double-checked flag: callbacks that arrive during an update return at once instead of
        // blocking. Store writes happen at most once every 2 s; onComplete writes the final total.
        if(!isUpdating.get()) {
            synchronized (this) {
                if(!isUpdating.get()) {
                    isUpdating.set(true);
                    long currentTimeMillis = System.currentTimeMillis();
                    if (currentTimeMillis - lastUpdateTime > 2000) {
                        updateProgress();
                        store.update(info);
                        lastUpdateTime = currentTimeMillis;
                    }
                    isUpdating.set(false);
                }
            }

        }
    }

    @Override
    public synchronized void onComplete() {
        updateProgress();
        // Status 5 and the listener fire only when summed progress equals size. Completions from
        // earlier segments, while others are still short, do nothing.
        if (!completed && info.getProgress() == info.getSize()) {
            completed = true;
            info.setStatus(5);
            store.update(info);
            CompletionListener completionListener = listener;
            if (completionListener != null) {
                completionListener.onTaskFinished(info);
            }
        }
    }

    @Override
    public void pause(){
        // Only sets status 4; nothing here touches the submitted workers.
        if(info!=null){
            info.setStatus(4);
        }
    }

    @Override
    public void start() {

        // A size of 0 or less means no probe result yet. onProbeSuccess fills in the size and
        // starts the workers.
        if (info.getSize() <= 0) {
            // when this task first run
            submitProbe();
        }else {

            List<DownloadThreadInfo> downloadThreadInfos = info.getDownloadThreadInfos();
            // Resuming without a segment list returns early, leaving status unchanged.
            if(downloadThreadInfos==null) {
                return;
            }
            for (DownloadThreadInfo threadInfo : downloadThreadInfos){

                DownloadThread downloadThread = new DownloadThread(threadInfo, store, config, info, this);
                executor.submit(downloadThread);
                workers.add(downloadThread);
            }

            info.setStatus(2);
            store.update(info);
        }
    }

    @Override
    public void onProbeSuccess(long length, boolean isSupportRange, HttpURLConnection connection) {
        info.setSupportRanges(isSupportRange);
        info.setSize(length);
        String name = DownloadUtils.getFileNameWithoutExt(connection.getURL().getFile());
        String suffix = MimeTypeMap.getFileExtensionFromUrl(connection.getURL().toString());
        // The path has no extension; the suffix is appended only when checking for the file.
        info.setPath(DownloadUtils.getPxDir() + name);
        if (TextUtils.isEmpty(info.getSuffix())) {
            info.setSuffix(suffix);
        }
        if (TextUtils.isEmpty(info.getTitle())) {
            info.setTitle(name);
        }
        // An existing non-empty target file marks the task status 5 with an empty segment list,
        // and no worker starts.
        if (!TextUtils.isEmpty(info.getSuffix()) && ((new File(info.getPath() + "." + info.getSuffix()).exists()) && (new File(info.getPath() + "." + info.getSuffix())).length() > 0)) {
            info.setDownloadThreadInfos(new ArrayList<DownloadThreadInfo>());
            info.setStatus(5);
            store.update(info);
        }else {

            List<DownloadThreadInfo> downloadThreadInfos = new ArrayList<>();

            if (isSupportRange) {

                // each thread's segment size
                long segmentSize = info.getSize() / config.getThreadCount();
                long start = 0;
                long end = 0;

                for (int i = 0; i < config.getThreadCount(); i++) {

                    start = segmentSize * i;// each thread's start
                    if (i == config.getThreadCount() - 1) {
                        end = info.getSize();// end file's end
                    } else {
                        end = start + segmentSize -1;
                    }

                    DownloadThreadInfo threadInfo = new DownloadThreadInfo(i, info.getId(), info.getUri(), start, end);
                    downloadThreadInfos.add(threadInfo);

                    DownloadThread downloadThread = new DownloadThread(threadInfo, store, config, info, this);
                    executor.submit(downloadThread);
                    workers.add(downloadThread);
                }

            }else {
                //only support one way
                DownloadThreadInfo threadInfo = new DownloadThreadInfo(0, info.getId(), info.getUri(), 0, info.getSize());
                downloadThreadInfos.add(threadInfo);
                DownloadThread downloadThread = new DownloadThread(threadInfo, store, config, info, this);
                executor.submit(downloadThread);
                workers.add(downloadThread);
            }
            info.setDownloadThreadInfos(downloadThreadInfos);
            info.setStatus(2);
            store.update(info);
        }
    }

}
