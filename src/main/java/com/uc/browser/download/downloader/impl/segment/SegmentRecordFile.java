/*
 * Keeps the header and segment list for one download and persists them to the file at path. load
 * fills both from a SegmentRecordSource. saveRecords writes a 28-byte header and then one 92-byte
 * record per segment, through a reused ByteBuffer and a RandomAccessFile kept open until close.
 * setStatus only changes the header in memory, so the change is written by the next save.
 */
package com.uc.browser.download.downloader.impl.segment;

import com.uc.browser.download.downloader.DownloadLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * 分段信息文件
 * 
 */
public final class SegmentRecordFile {

    /**
     * A newly created record file is set to this length when first opened.
     */
    private static final int PREALLOC_SIZE = 3 * 1024; // 预分配的文件长度
    /**
     * Upper bound on a record file's size, checked by SegmentRecordReader before reading.
     */
    static final int MAX_LENGTH = 5 * 1024 * 1024; // 最大5M

    private SegmentRecordSource reader;

    SegmentRecordHeader header;
    List<Segment> segments;

    String path;

    /**
     * Opened by saveRecords and kept between saves. close releases it and sets it to null, so the
     * next save reopens it.
     */
    RandomAccessFile file;
    ByteBuffer buffer;


    public SegmentRecordFile(SegmentRecordSource sourceReader, String filePath) {
        this.reader = sourceReader;
        this.path = filePath;
    }


    private void createHeader(int status, long contentLength, int strategy) {
        this.header = new SegmentRecordHeader();
        this.header.segmentType = status;
        this.header.contentLength = contentLength;
        this.header.strategyType = strategy;
    }


    public final void setStatus(int status) {
        if (this.header == null) {
            // 尚无header，忽略
            return;
        }
        this.header.segmentType = status; // 使用saveRecords保存
    }


    private SegmentRecordHeader getHeader() {
        return this.header;
    }


    private List<Segment> getSegments() {
        return this.segments;
    }


    /**
     * 写入分段记录，会在原文件内把所有分段都写入。
     */
    private void saveRecords(List<Segment> segments, long writeLength)
            throws IOException {
        // Null or empty input writes nothing. The header must already exist, from load or
        // createHeader, because its fields are updated next.
        if (null == this.path || null == segments || segments.size() == 0) {
            return;
        }

        this.header.segmentCount = segments.size();
        this.header.wroteLength = writeLength;

        final File recordFile = new File(this.path);
        boolean isNewFile = false;

        if (!recordFile.exists()) {
            isNewFile = true;
            // Missing parent directories are created before the file itself.
            recordFile.getParentFile().mkdirs();
            recordFile.createNewFile();
        }

        if (this.file == null) {
            this.file = new RandomAccessFile(recordFile, "rw");
            if (isNewFile) {
                this.file.setLength(PREALLOC_SIZE);
            }
        }

        // check buffer
        // header、segments每次全量写入，每个segment 92字节，header 28字节
        final int estimateSize = segments.size() * 92 + 28;
        // Capacity is twice the estimate. For example, 10 segments need 10×92 + 28 = 948 bytes and
        // get 1,896. The buffer is reallocated, again at double size, only when the estimate
        // outgrows it.
        if (this.buffer == null) {
            this.buffer = ByteBuffer.allocate(estimateSize * 2);
        }

        if (this.buffer.capacity() < estimateSize) {
            final int size = estimateSize * 2;
            DownloadLog.error("realloc ByteBuffer to :" + String.valueOf(size));
            this.buffer = ByteBuffer.allocate(size);
        }

        // write info
        final SegmentRecordHeader h = getHeader();
        final ByteBuffer bb = this.buffer;

        // Header layout is strategyType, segmentCount, contentLength, wroteLength, segmentType,
        // the order SegmentRecordReader parses.
        bb.putInt(h.strategyType);
        bb.putInt(h.segmentCount);
        bb.putLong(h.contentLength);
        bb.putLong(h.wroteLength);
        bb.putInt(h.segmentType);

        for (final Segment segment : segments) {
            // 每次全量写入
            segment.writeTo(bb);
        }

        // flip sets limit to the bytes just put, so only those go to the file. clear readies the
        // buffer for the next save.
        bb.flip();

        this.file.write(bb.array(), 0, bb.limit());
        bb.clear();

        // Writes start at the file pointer, so rewinding here makes each save overwrite from
        // offset 0. Bytes past a shorter record remain, but the reader stops at segmentCount.
        this.file.seek(0);
    }


    public final boolean load() {
        try {
            // Header and segments are taken only on success. Any exception, such as from a missing
            // or short file, gives false.
            final boolean readSuccess = this.reader.read();

            if (readSuccess) {
                this.header = this.reader.getHeader();
                this.segments = this.reader.getSegments();
            }

            return readSuccess;
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    public final void close() {
        if (this.file != null) {
            try {
                this.file.close();
            } catch (final IOException e) {
                e.printStackTrace();
            }
            this.file = null;
        }
    }


    public final void delete2() {
        DownloadLog.info("SegmentRecordFile delete:" + this.path);

        if (this.path != null) {
            try {
                // Deletes by path only; an open handle in file is not closed here.
                new File(this.path).delete();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }


// ---------------------------------------------------------------------------
// Inner Classes

    /**
     * 获取存储/读取分段信息的信息源
     */
    public static interface SegmentRecordSource {

        boolean read() throws IOException;
        SegmentRecordHeader getHeader();
        List<Segment> getSegments();

        String getFilePath();
        boolean isValid();
    }


} // end of SegmentRecordFile
