/*
 * Loads a record file in the layout SegmentRecordFile writes. It reads the whole file into memory,
 * parses the 28-byte header, then builds one Segment per counted record through Segment.readFrom.
 * read reports success only when the header names at least one segment and that many were parsed.
 */
package com.uc.browser.download.downloader.impl.segment;

import android.text.TextUtils;

import com.uc.browser.download.downloader.DownloadLog;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * default segment file reader
 * 
 */
public final class SegmentRecordReader implements SegmentRecordFile.SegmentRecordSource {

    private String filePath;

    private SegmentRecordHeader header;

    private List<Segment> segments;


    public SegmentRecordReader(String filePath) {
        this.filePath = filePath;
    }


    @Override
    public final boolean read() throws IOException {
        if (TextUtils.isEmpty(this.filePath)) {
            return false;
        }

        // The list is reused, so a list obtained earlier from getSegments is cleared and refilled.
        if (this.segments == null) {
            this.segments = new ArrayList<Segment>();
        } else {
            this.segments.clear();
        }

        // A missing file makes this constructor throw FileNotFoundException.
        final RandomAccessFile raf = new RandomAccessFile(this.filePath, "r");
        final int fileLength = (int) raf.length();

        // Files over 5 MB are rejected before a buffer of their size is allocated.
        if (fileLength > SegmentRecordFile.MAX_LENGTH) {
            DownloadLog.error("DefaultSegmentRecordReader file size too big:"
                    + String.valueOf(fileLength));
            raf.close();
            return false;
        }

        final byte[] buffer = new byte[fileLength];
        raf.readFully(buffer);
        raf.close();

        final ByteBuffer bb = ByteBuffer.wrap(buffer);
        int segCount;

        this.header = new SegmentRecordHeader();
        this.header.strategyType = bb.getInt();
        this.header.segmentCount = segCount = bb.getInt();
        this.header.contentLength = bb.getLong();
        this.header.wroteLength = bb.getLong();
        this.header.segmentType = bb.getInt();

        // A count larger than the bytes present ends in BufferUnderflowException rather than a
        // false result.
        for (int i = 0; i < segCount; i++) {
            final Segment segment = new Segment();
            segment.readFrom(bb);
            this.segments.add(segment);
        }

        return (this.header.segmentCount > 0)
                && (this.header.segmentCount == this.segments.size());
    }


    @Override
    public final SegmentRecordHeader getHeader() {
        return this.header;
    }


    @Override
    public final List<Segment> getSegments() {
        return this.segments;
    }


    @Override
    public final String getFilePath() {
        return this.filePath;
    }


    @Override
    public final boolean isValid() {
        return true;
    }


} // end of SegmentRecordReader
