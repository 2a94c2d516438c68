/*
 * Holds the three pluggable factories a download uses for network connections, file writers and
 * segment strategies, plus a process-wide log tag. Each getter returns the factory it already
 * holds, or on its first call builds a default and keeps it, so later calls return that same
 * instance. A factory assigned to the public fields before the first getter call takes the place
 * of the default.
 */
package com.uc.browser.download.downloader;

import com.uc.browser.download.downloader.impl.connection.DownloadConnection;
import com.uc.browser.download.downloader.impl.connection.HttpUrlConnectionTask;
import com.uc.browser.download.downloader.impl.segment.DefaultSegmentFactory;
import com.uc.browser.download.downloader.impl.segment.SegmentStrategy;
import com.uc.browser.download.downloader.impl.writer.DownloadFileWriter;
import com.uc.browser.download.downloader.impl.writer.FileWriter;

public final class DownloadEngine {
    public static String logTag;
    /**
     * Stays null until it is assigned or until getConnectionFactory fills it; the getter treats
     * null as a request for the default.
     */
    public ConnectionFactory connectionFactory;
    public WriterFactory writerFactory;
    private SegmentFactory segmentFactory;

    private void setConnectionFactory(ConnectionFactory f) {
        this.connectionFactory = f;
    }

    private void setWriterFactory(WriterFactory f) {
        this.writerFactory = f;
    }

    private void setSegmentFactory(SegmentFactory segmentFactory) {
        this.segmentFactory = segmentFactory;
    }

    public ConnectionFactory getConnectionFactory() {
        if (connectionFactory == null) {
            // The default builds a new HttpUrlConnectionTask bound to the given listener on each
            // call, so one connection is never shared between two callers.
            connectionFactory = new ConnectionFactory() {
                @Override
                public DownloadConnection createConnection(DownloadConnection.ConnectionListener listener) {
                    return new HttpUrlConnectionTask(listener);
                }
            };
        }
        return connectionFactory;
    }

    public WriterFactory getWriterFactory() {
        if (writerFactory == null) {
            writerFactory = new WriterFactory() {
                @Override
                public FileWriter createWriter() {
                    return new DownloadFileWriter();
                }
            };
        }
        return writerFactory;
    }

    public SegmentFactory getSegmentFactory() {
        if (segmentFactory == null) {
            segmentFactory = new DefaultSegmentFactory();
        }
        return segmentFactory;
    }

    private static String getLogTag() {
        return logTag;
    }

    private static void setLogTag(String logTag) {
        DownloadEngine.logTag = logTag;
    }

    public interface WriterFactory {
        FileWriter createWriter();
    }

    public interface ConnectionFactory {
        DownloadConnection createConnection(DownloadConnection.ConnectionListener listener);
    }

    /**
     * createSegment takes the download thread ID and createSegmentManager takes no argument, yet
     * both return a SegmentStrategy, so the manager and the per-thread segments share one type.
     */
    public interface SegmentFactory {
        /**
         * 创建一个分段下载策略
         *
         * @param id 下载线程ID
         */
        SegmentStrategy createSegment(int id);

        /**
         * 创建一个分段下载管理器
         */
        SegmentStrategy createSegmentManager();

    }
}
