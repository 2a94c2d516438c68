/*
 * Writes downloaded data buffers into a file through a shared task queue. open makes a
 * RandomAccessFile at the given offset, write registers this writer as the buffer's listener and
 * enqueues it, and onBufferReady writes the buffer's first limit bytes at the current file
 * position, reports the count and returns the buffer to the pool. close enqueues a task on the
 * same queue that closes the file and then calls onWriteFinished. After the first write failure,
 * later buffers are dropped but still released.
 */
package com.uc.browser.download.downloader.impl.writer;

import android.os.Build;
import android.system.ErrnoException;
import android.text.TextUtils;

import com.uc.browser.download.downloader.DownloadLog;
import com.uc.browser.download.downloader.impl.data.BufferPool;
import com.uc.browser.download.downloader.impl.data.DataBuffer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class DownloadFileWriter implements DataBuffer.BufferListener, FileWriter {

    private String fileName;

    RandomAccessFile file;
    /**
     * Cleared by open and set by the close task once the file is closed; write and onBufferReady
     * both check it.
     */
    boolean closed;

    /**
     * Set by the first failed file write so later buffers are skipped; only a successful open
     * clears it.
     */
    private boolean errorOccurred;

    private IoTaskQueue ioQueue = IoTaskQueue.getInstance();
    WriterListener callback;

    private String errorMessage = "";

    @Override
    public final String getErrorMessage() {
        return this.errorMessage;
    }

    @Override
    public final int open(File destFile, long offset, WriterListener callback) {
        this.callback = callback;
        try {
            fileName = destFile.getName();
            // Mode "rw" creates the file if it is absent and keeps existing bytes, so seeking to a
            // nonzero offset resumes writing after data already on disk.
            file = new RandomAccessFile(destFile, "rw");
            file.seek(offset);
            log("init", "seek to :" + offset);
            errorOccurred = false;
            closed = false;
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            errorMessage = "AFW init:" + e.getMessage();
            log("init", "ioe:" + e.getMessage());
            return 703;
        }
    }

    @Override
    public final boolean write(DataBuffer buffer) {
        // No listener will ever see this buffer, so it goes straight back to the pool.
        if (closed) {
            log("write", "already closed");
            BufferPool.release(buffer);
            return false;
        }
        buffer.listener = this;
        try {
            ioQueue.enqueue(buffer);
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    @Override
    public final void seek(long offset) throws IOException {
        // Moves the write position at once rather than through the queue.
        file.seek(offset);
    }

    @Override
    public final void onBufferReady(DataBuffer buffer) {
        try {
            // Skipped buffers still reach the finally block and are released.
            if (errorOccurred || closed) {
                log("onProcessData", "errorOccurred " + errorOccurred + " or closed:" + closed);
                return;
            }
            int limit = buffer.limit;
            // A buffer with limit 0 writes nothing and produces no onFileWritten call.
            if (limit > 0) {
                file.write(buffer.bytes, 0, limit);
                callback.onFileWritten(limit);
            }
        } catch (IOException e) {
            e.printStackTrace();
            errorOccurred = true;
            // The message is stored for getErrorMessage and also passed to the listener along with
            // the mapped code.
            callback.onFileIoError(mapIoError(e), errorMessage = "onPrcData:" + e.getMessage());
        } finally {
            releaseBuffer(buffer);
        }
    }

    private static void releaseBuffer(DataBuffer buffer) {
        // Clearing the listener first keeps a pooled buffer from holding a reference to this
        // writer.
        buffer.listener = null;
        BufferPool.release(buffer);
    }

    /**
     * Maps a write failure to 701 when the device is out of space (ENOSPC, errno 28), else 705.
     */
    private static int mapIoError(IOException e) {
        // On API 21 and later an out-of-space failure carries an ErrnoException cause with errno
        // 28, giving 701; older versions match "ENOSPC" in the message text.
        if (Build.VERSION.SDK_INT >= 21) {
            Throwable cause = e.getCause();
            if (cause instanceof ErrnoException && ((ErrnoException) cause).errno == 28) {
                return 701;
            }
        } else {
            String msg = e.getMessage();
            if (msg != null && msg.contains("ENOSPC")) {
                return 701;
            }
        }
        return 705;
    }

    private void scheduleClose() {
        try {
            this.ioQueue.enqueue(new Runnable() {
                @Override
                public final void run() {
                    if (file != null) {
                        try {
                            file.close();
                        } catch (IOException e) {
                            log("closeInIoThread", "raf close ioe:" + e.getMessage());
                            e.printStackTrace();
                        }
                        closed = true;
                    }
                    log("closeInIoThread", "callback fileIOComplete");
                    callback.onWriteFinished();
                }
            });
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            log("closeInIoThread", "callback fileIoComplete in interrupted");
            callback.onWriteFinished();
        }
    }

    /**
     * Output looks like "[Writer][write][name.bin]already closed"; fileName is null until open
     * runs.
     */
    public final void log(String methodName, String content) {
        StringBuilder builder = new StringBuilder();
        builder.append("[Writer][");
        builder.append(methodName);
        builder.append("][");
        builder.append(this.fileName);
        builder.append("]");
        if (!TextUtils.isEmpty(content)) {
            builder.append(content);
        }
        DownloadLog.info(builder.toString());
    }

    @Override
    public final void close() {
        // onWriteFinished is called even if closing throws or the file was never opened; if
        // enqueueing is interrupted, it is called directly on the caller's thread.
        try {
            ioQueue.enqueue(new Runnable() {
                @Override
                public final void run() {
                    if (file != null) {
                        try {
                            file.close();
                        } catch (IOException e) {
                            log("closeInIoThread", "raf close ioe:" + e.getMessage());
                            e.printStackTrace();
                        }
                        closed = true;
                    }
                    log("closeInIoThread", "callback fileIOComplete");
                    callback.onWriteFinished();
                }
            });
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            log("closeInIoThread", "callback fileIoComplete in interrupted");
            callback.onWriteFinished();
        }
    }
}
