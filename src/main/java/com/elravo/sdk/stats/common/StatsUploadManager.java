/*
 * Stores stats payloads as files and uploads them one session at a time. saveToFile writes each
 * payload into a per-day directory named by the date under the configured directory, trimming that
 * day's files when too many pile up. enqueueUpload keeps at most two waiting UploadTasks.
 * uploadNext runs tasks until one hands files to the StatsUploader; the uploading flag stays set
 * until that task's onFinish clears it and pulls the next task. Each task first removes day
 * directories past keepDays, then gathers every data file newest first.
 */
package com.elravo.sdk.stats.common;

import androidx.annotation.NonNull;

import com.elravo.sdk.business.engine.AdEngineBase;
import com.elravo.sdk.util.FileUtils;
import com.elravo.sdk.util.LogUtil;

import java.io.File;
import java.io.FileFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;

public final class StatsUploadManager {

    private static final String LOG_TAG = "StatsDataUploadManager";
    /**
     * 12 hours (43200000 ms). deleteOutdatedFiles scans at most once per interval, measured from
     * lastCheckTime. lastCheckTime starts at 0, so the first task always scans.
     */
    private static final long UPLOAD_CHECK_INTERVAL_MS = 12 * 60 * 60 * 1000;
    /**
     * When two tasks already wait, enqueueUpload drops the oldest before adding. A burst of calls
     * therefore leaves at most two queued.
     */
    private static final int MAX_QUEUE_SIZE = 2;

    @NonNull
    private AdEngineBase engine;
    @NonNull
    StatsConfig config;

    @NonNull
    Queue<UploadTask> uploadTasks = new LinkedList<>();

    private long lastCheckTime;

    @NonNull
    StatsUploader uploader;
    /**
     * Set from the moment a task hands files to the uploader until that task's onFinish. While it
     * is set, uploadNext leaves queued tasks waiting.
     */
    boolean uploading = false;

    public StatsUploadManager(@NonNull AdEngineBase engine, @NonNull StatsConfig config, @NonNull StatsUploader uploader) {
        this.engine = engine;
        this.config = config;
        this.uploader = uploader;
    }

    private boolean saveToFile(@NonNull String data) {
        File dir = new File(AdEngineBase.getApplicationContext().getFilesDir() + File.separator + config.dirName);

        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }

        // Directory name uses the default-locale calendar date, the same pattern DateDirFilter
        // matches and deleteOutdatedFiles parses.
        String currentDay = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(System.currentTimeMillis()));

        dir = new File(dir.getPath(), currentDay);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }

        // Trimming happens before the new file is written, so the count check never includes the
        // file being added.
        cleanExceedFiles(dir);

        // The file name is the current time in milliseconds. A second save in the same millisecond
        // maps to the same name, and the earlier file is deleted first.
        String path = new File(dir.getPath(), String.valueOf(System.currentTimeMillis())).getPath();

        File file = new File(path);

        if (file.exists()) {
            FileUtils.deleteFile(file.getPath());
        }

        // Data goes to a '.bak' sibling and is renamed into place only on success. Both the trim
        // and the upload listings skip '.bak' names, so a partly written file is not queued for
        // upload.
        File tmp = new File(file.getParent(), file.getName() + ".bak");
        boolean success = FileUtils.writeFile(tmp, data, false);

        if (success) {
            tmp.renameTo(file);
        } else {
            tmp.delete();
        }

        LogUtil.debug("", LOG_TAG, "save file", "file path:" + file.getPath(), "save result:" + success);

        return success;
    }

    private void enqueueUpload() {
        if (uploadTasks.size() >= MAX_QUEUE_SIZE) {
            uploadTasks.poll();
        }
        uploadTasks.offer(new UploadTask());
        uploadNext();
    }

    /**
     * 如果该文件夹的数量操作设定的最大值，则按照改动时间的逆序删除多余的
     */
    final void cleanExceedFiles(@NonNull File currentDayDir) {

        File[] sortedFiles = currentDayDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isFile() && !pathname.getName().endsWith(".bak");
            }
        });
        // Nothing happens below maxFileCount. Otherwise the files are sorted newest first, and all
        // past the first keepFileCount are deleted and their number reported.
        if (sortedFiles != null && sortedFiles.length >= config.maxFileCount) {
            Arrays.sort(sortedFiles, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    // Newer modification times sort first. Mapping the sign of the long difference
                    // to -1, 0 or 1 avoids truncating it to int.
                    long diff = o1.lastModified() - o2.lastModified();
                    if (diff > 0) {
                        return -1;
                    } else if (diff == 0) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
            int keepDays = config.keepFileCount;
            int deleteCount = sortedFiles.length - keepDays;
            if (deleteCount > 0) {
                // Sorted newest first: the files after the first keepDays are the oldest.
                for (int i = keepDays; i < sortedFiles.length; i++) {
                    FileUtils.delete(sortedFiles[i]);
                    LogUtil.debug("", LOG_TAG, "delete exceed file for day", "filepath:" + sortedFiles[i].getPath());
                }
                // The argument is the number of files removed; reportExceedDeleteCount sends it as
                // _stf_count.
                reportExceedDeleteCount(deleteCount);
            }
        }
    }

    /**
     * 依次执行队列中的任务，直到有任务开始上传
     */
    final void uploadNext() {
        // Polls until a task starts an upload or the queue is empty. A task finding no data files
        // returns false after clearing the queue, so the next poll ends the loop.
        while (!uploading) {
            UploadTask next = uploadTasks.poll();
            if (next == null) {
                return;
            }
            if (next.upload()) {
                uploading = true;
                return;
            }
        }
    }

    private void deleteOutdatedFiles(@NonNull File workDir) {
        if (System.currentTimeMillis() - lastCheckTime < UPLOAD_CHECK_INTERVAL_MS) {
            return;
        }
        lastCheckTime = System.currentTimeMillis();

        // DateDirFilter limits this pass to directories with digit-dated names, so other
        // subfolders are not aged out here.
        File[] dateDirFiles = workDir.listFiles(new DateDirFilter(this));

        if (dateDirFiles == null || dateDirFiles.length <= 0) {
            return;
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        int deleteCount = 0;
        // 24L keeps the product in long arithmetic; 7 days gives 604800000 ms.
        long expireMillis = config.keepDays * 24L * 60 * 60 * 1000;

        for (File dir : dateDirFiles) {
            boolean delete = false;
            try {
                long dirTime = format.parse(dir.getName()).getTime();
                long now = System.currentTimeMillis();
                // A directory goes if its parsed time is at or before the epoch, lies in the
                // future, or is older than keepDays. With keepDays 7, a directory dated seven days
                // back is past 7 × 24 hours as soon as today's midnight has passed, so it is
                // removed.
                if (dirTime <= 0 || dirTime > now || now - dirTime > expireMillis) {
                    delete = true;
                    deleteCount++;
                }
            } catch (ParseException e) {
                // A name that fails to parse is only logged; its directory is kept.
                e.printStackTrace();
            }

            if (delete) {
                FileUtils.deleteFile(dir.getPath());
                LogUtil.debug("", LOG_TAG, "delete out of date data", "file path:" + dir.getPath());
            }
        }

        if (deleteCount > 0) {
            reportDeleteCount(deleteCount);
        }
    }

    private void reportExceedDeleteCount(int keepCount) {
        Map<String, String> params = new HashMap<>();
        params.put("_stf_count", String.valueOf(keepCount));
        params.put("", uploader.getDirName());
        engine.getWaPerfStats().addEvent("performance", "", params);

    }

    private void reportDeleteCount(int date) {
        Map<String, String> params = new HashMap<>();
        params.put("_stf_count", String.valueOf(date));
        params.put("", uploader.getDirName());
        engine.getWaPerfStats().addEvent("performance", "", params);
    }

    public interface UploadCallback {
        void onFinish();
    }

    public final class UploadTask implements UploadCallback {

        /**
         * Returns true only after handing at least one file to the uploader. The uploader later
         * calls onFinish on this task, which clears uploading.
         */
        public boolean upload() {
            LogUtil.debug("", LOG_TAG, "upload task start");
            File workDir = new File(AdEngineBase.getApplicationContext().getFilesDir() + File.separator + config.dirName);

            // Runs before listing, so expired day directories are gone before their files could be
            // gathered.
            deleteOutdatedFiles(workDir);

            // Accepts every subdirectory, not only date-named ones, so data files in any folder
            // under the work directory are uploaded.
            File[] dateDirFiles = workDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.isDirectory();
                }
            });

            if (dateDirFiles != null && dateDirFiles.length > 0) {

                List<File> fileList = new ArrayList<>();

                for (File dateDir : dateDirFiles) {
                    File[] files = dateDir.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            return pathname.isFile() && !pathname.getName().endsWith(".bak");
                        }
                    });
                    if (files != null) {
                        Collections.addAll(fileList, files);
                    }
                }

                if (!fileList.isEmpty()) {
                    // Newest first, so the pending list handed to selectFiles starts with the most
                    // recently modified files.
                    Collections.sort(fileList, new Comparator<File>() {
                        @Override
                        public int compare(File o1, File o2) {
                            return o1.lastModified() > o2.lastModified() ? -1 : (o1.lastModified() == o2.lastModified() ? 0 : 1);
                        }
                    });
                    // The callback must be set before startUpload, which calls onFinish at once
                    // when the list is expired or selectFiles picks nothing.
                    uploader.callback = this;
                    uploader.setPendingFiles(fileList);
                    LogUtil.debug("", LOG_TAG, "upload task run", "watting upload file count:" + fileList.size());
                    uploader.startUpload();
                    return true;
                } else {
                    // With no data files found, the waiting tasks are discarded too, ending
                    // uploadNext's loop.
                    uploadTasks.clear();
                    LogUtil.debug("", LOG_TAG, "none watting upload file");
                }
            }
            return false;
        }

        @Override
        public void onFinish() {
            // Clearing the flag first is what lets uploadNext start the next queued task.
            uploading = false;
            uploadNext();
        }
    }

    /**
     * Accepts the day directories (yyyy-MM-dd) of a stats directory.
     */
    static final class DateDirFilter implements FileFilter {
        final StatsUploadManager manager;

        DateDirFilter(StatsUploadManager manager) {
            this.manager = manager;
        }

        @Override
        public boolean accept(File pathname) {
            // Only the digit shape is checked here; deleteOutdatedFiles still parses each name.
            return pathname.isDirectory() && pathname.getName().matches("\\d{4}-\\d{2}-\\d{2}");
        }
    }
}
