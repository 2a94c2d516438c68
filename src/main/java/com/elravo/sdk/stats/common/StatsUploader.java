/*
 * Uploads a list of stats files in successive batches. The manager sets callback and pendingFiles,
 * then calls startUpload. Each round asks the subclass's selectFiles for a batch, reads the
 * non-empty contents and passes them to an UploadRunnable on the executor, then removes the batch
 * from pendingFiles. The reply comes back through onResponse or onRequestFailed, which report the
 * result and call startUpload again. Rounds repeat until no files remain, selectFiles picks none
 * or the session expires; then callback.onFinish ends the session.
 */
package com.elravo.sdk.stats.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.sdk.business.engine.AdEngineBase;
import com.elravo.sdk.common.net.request.NetResponse;
import com.elravo.sdk.common.net.request.NetResult;
import com.elravo.sdk.common.net.request.RequestCallback;
import com.elravo.sdk.common.net.request.RequestInfo;
import com.elravo.sdk.util.FileUtils;
import com.elravo.sdk.util.LogUtil;
import com.elravo.sdk.util.StringUtil;
import com.elravo.sdk.util.TaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class StatsUploader implements RequestCallback {
    private static final String KEY_UPLOAD_FILE_COUNT = "upload_file_count";

    /**
     * The current batch. It is kept after the request is sent so onResponse deletes exactly these
     * files once handleResponse returns true.
     */
    @NonNull
    List<File> uploadingFiles = new ArrayList<>();

    @NonNull
    private List<File> pendingFiles;
    @NonNull
    protected StatsConfig config;
    @NonNull
    protected AdEngineBase engine;
    @NonNull
    StatsUploadManager.UploadCallback callback;

    /**
     * Start of the session, set by setPendingFiles; startUpload checks it against expireMinutes.
     */
    private long lastUploadTime;

    public StatsUploader(@NonNull AdEngineBase engine, @NonNull StatsConfig config) {
        this.engine = engine;
        this.config = config;
    }

    public final void setPendingFiles(@NonNull List<File> pendingFiles) {
        this.pendingFiles = pendingFiles;
        lastUploadTime = System.currentTimeMillis();
    }

    private void setCallback(@NonNull StatsUploadManager.UploadCallback callback) {
        this.callback = callback;
    }

    /**
     * 上传指定文件列表
     * 过程会进行文件上传筛选，筛选结束后进行真正上传，上传结束后继续上传剩余文件
     */
    public final void startUpload() {
        //没有可上传的文件或已超时，上传结束
        if (pendingFiles.size() <= 0 || (lastUploadTime > 0 && System.currentTimeMillis() - lastUploadTime > config.expireMinutes * 60 * 1000)) {
            // With the default 10 minutes, a session started more than 600000 ms ago ends here
            // even with files left. Those files stay on disk for a later task.
            callback.onFinish();
            return;
        }

        //文件筛选
        uploadingFiles.clear();
        uploadingFiles = selectFiles(pendingFiles);

        if (uploadingFiles.size() <= 0) {
            callback.onFinish();
            return;
        }

        LogUtil.debug("", getLogTag(), "upload files", "file count:" + uploadingFiles.size());

        List<String> fileContents = new ArrayList<>();

        for (File file : uploadingFiles) {
            String content = FileUtils.readString(file);
            // Files read as null or empty are left out of the request but still belong to the
            // batch. They leave pendingFiles and are deleted with it on success.
            if (StringUtil.isNotEmpty(content)) {
                fileContents.add(content);
            }
        }

        // Does not wait for the reply. The batch leaves pendingFiles here whether or not the
        // upload later succeeds, so a failed batch is not resent in this session and stays on
        // disk.
        uploadFileContents(fileContents);
        for (File file : uploadingFiles) {
            LogUtil.debug("", getLogTag(), "do upload file", "file path:" + file.getPath());
            pendingFiles.remove(file);
        }
    }

    private boolean uploadFileContents(@NonNull List<String> stringList) {
        TaskExecutor.execute(new UploadRunnable(this, stringList));
        return true;
    }

    /**
     * 上传失败后继续上传
     */
    @Override
    public final void onRequestFailed(final NetResponse response, RequestInfo requestInfo) {
        LogUtil.debug("", getLogTag(), "upload files onFailure");
        TaskExecutor.execute(4, new Runnable() {
            @Override
            public void run() {
                // -1 marks the failure path in the reported result code.
                reportUploadResult(-1, response);
                startUpload();
            }
        });
    }

    @Override
    public final void onResponse(final NetResult result) {
        TaskExecutor.execute(4, new Runnable() {
            @Override
            public void run() {
                boolean flag = handleResponse(result);
                // Only a true handleResponse deletes the batch. On false the files stay on disk,
                // but they are already out of pendingFiles, so the next round moves past them.
                if (flag) {
                    for (File file : uploadingFiles) {
                        FileUtils.delete(file);
                    }
                }

                LogUtil.debug("", getLogTag(),
                        "upload files finish", "result:" + flag);
                reportUploadResult(result.getResponseCode(), result.response);
                startUpload();
            }
        });
    }

    @Nullable
    protected abstract NetResponse buildRequest(@NonNull List<String> contents);

    /**
     * 处理上传结果，返回 true 时删除已上传的文件
     */
    protected abstract boolean handleResponse(@NonNull NetResult data);

    /**
     * 日志标签
     */
    protected abstract String getLogTag();

    /**
     * 选择需要上传的文件
     *
     * @param allFiles 可选的文件列表
     * @return 本次真正上传的文件列表
     */
    protected abstract List<File> selectFiles(@NonNull List<File> allFiles);

    @NonNull
    public final String getDirName() {
        return config.dirName;
    }

    private void reportUploadCount(int fileCount) {
        Map<String, String> params = new HashMap<>();
        params.put("_stf_count", String.valueOf(fileCount));
        params.put("", config.dirName);
        engine.getWaPerfStats().addEvent("performance", "stats_upload", params);
    }

    private void reportUploadResult(int resultCode, @NonNull NetResponse response) {
        Object temp;
        int realCount = -1;
        // The count UploadRunnable stored in the request's eventParams, or -1 when it is absent or
        // not an Integer.
        if (response.eventParams != null && (temp = response.eventParams.get(KEY_UPLOAD_FILE_COUNT)) instanceof Integer) {
            realCount = (int) temp;
        }

        Map<String, String> params = new HashMap<>();
        params.put("", String.valueOf(resultCode));
        params.put("_stf_count", String.valueOf(realCount));
        params.put("", config.dirName);
        engine.getWaPerfStats().addEvent("performance", "stats_upload_ret", params);
    }
}
