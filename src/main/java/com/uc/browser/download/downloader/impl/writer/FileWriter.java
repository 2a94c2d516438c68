package com.uc.browser.download.downloader.impl.writer;

import com.uc.browser.download.downloader.impl.data.DataBuffer;

import java.io.File;
import java.io.IOException;

public interface FileWriter {

    /**
     * Callback interface for file write results.
     */
    public interface WriterListener {
        /**
         * DownloadFileWriter passes 701 when the device is out of space and 705 for other write
         * failures.
         */
        void onFileIoError(int errorCode, String errorMessage);

        /**
         * nWrite is the number of bytes just written, always greater than zero.
         */
        void onFileWritten(int nWrite);

        void onWriteFinished();
    }

    /**
     * Opens the file for writing, seeking to the given offset.
     *
     * @param file     the file to write to
     * @param offset   the byte offset to start writing at
     * @param callback the callback for write events
     * @return 0 on success, 703 on failure
     */
    int open(File file, long offset, WriterListener callback);

    void seek(long offset) throws IOException;

    /**
     * Returns false when the writer is closed or the enqueuing thread is interrupted.
     */
    boolean write(DataBuffer buffer);

    void close();

    /**
     * @return the error message from the last failed operation, or empty string
     */
    String getErrorMessage();
}
