package com.renrimex.family.ad;

import com.renrimex.family.download.DownloadUtils;
import com.renrimex.family.sd.dl.domain.DownloadInfo;
import com.renrimex.family.sd.dl.domain.DownloadThreadInfo;
import com.renrimex.family.sd.dl.exception.DownloadException;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

/**
 * 下载一个区间并写到文件的对应位置; 暂停时停在当前进度
 */
public class DownloadThread implements Runnable {

    public interface DownloadListener2 {
        void onProgress();

        void onComplete();
    }

    private final DownloadThreadInfo threadInfo;
    private final DownloadCallback store;
    private final DownloadSettings settings;
    private final DownloadInfo info;
    private final DownloadListener2 listener;

    public DownloadThread(DownloadThreadInfo threadInfo, DownloadCallback store, DownloadSettings settings, DownloadInfo info, DownloadListener2 listener) {
        this.threadInfo = threadInfo;
        this.store = store;
        this.settings = settings;
        this.info = info;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Resumes after the bytes already saved: start 1000 with progress 200 requests from byte
        // 1200.
        long from = threadInfo.getStart() + threadInfo.getProgress();
        try {
            // The Range end is inclusive. A server without range support gets no header and sends
            // the whole body.
            String range = info.isSupportRanges() ? "bytes=" + from + "-" + threadInfo.getEnd() : null;
            HttpURLConnection conn = DownloadUtils.openHttpConnection("GET", threadInfo.getUri(), 10000, 10000, range);
            InputStream in = conn.getInputStream();
            RandomAccessFile file = new RandomAccessFile(info.getFilePath(), "rw");
            // Without ranges the body begins at the file's first byte, so writing starts at offset
            // 0.
            file.seek(info.isSupportRanges() ? from : 0);
            byte[] buffer = new byte[8192];
            int n;
            try {
                while ((n = in.read(buffer)) != -1) {
                    // Pause is checked after a read but before the write, so that chunk is dropped
                    // and progress still matches the file. onComplete is then not called.
                    if (info.isPause()) {
                        return;
                    }
                    file.write(buffer, 0, n);
                    threadInfo.setProgress(threadInfo.getProgress() + n);
                    listener.onProgress();
                }
            } finally {
                file.close();
                in.close();
                conn.disconnect();
            }
            listener.onComplete();
        } catch (Exception e) {
            // Any failure, including opening or closing, sets status 6. Exceptions other than
            // DownloadException are wrapped with code 5.
            info.setStatus(6);
            DownloadException error = e instanceof DownloadException ? (DownloadException) e : new DownloadException(5, "IO error " + e.getMessage(), e);
            info.setException(error);
            store.update(info);
            store.updateError(info, error);
        }
    }
}
