package com.uc.browser.download.downloader.impl.segment;

/**
 * 分段记录文件头, 28 bytes: strategyType, segmentCount, contentLength, wroteLength, segmentType.
 */
public final class SegmentRecordHeader {
    /**
     * As fixed-width fields: 4 + 4 + 8 + 8 + 4 = 28 bytes.
     */
    public int strategyType;
    public int segmentCount;
    public long contentLength;
    public long wroteLength;
    public int segmentType;
}
