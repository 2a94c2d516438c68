/*
 * Helpers for segment planning. getSegmentSize picks a chunk size from the unread bytes, the slot
 * count and the read speed. findGaps finds the first byte range not covered by any segment.
 * SegmentStartComparator orders segments by start offset, which findGaps and NoFlexSegmentStrategy
 * rely on.
 */
package com.uc.browser.download.downloader.impl.segment;

import com.uc.browser.download.downloader.DownloadLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 逻辑segment帮助类
 * 
 */
public final class SegmentUtils {

    static final long MIN_SEGMENT_SIZE = 256 * 1024; // 256k
    static final long MAX_SEGMENT_SIZE = 30 * 1024 * 1024; // 30M


    /**
     * 自适应并发数据分段大小计算算法
     * 
     * @param available
     *            可用大小（未下载的大小）
     * @param maxSize
     *            最大的可分大小
     * @param minSize
     *            最小的可分大小
     * @param taskCount
     *            并发的分段数
     * @param readSpeed
     *            平均下载速度
     * @param trimToTaskCount
     *            是否为重分段
     * @return 期望的分段大小
     */
    public static long getSegmentSize(
            long available, long maxSize, long minSize, int taskCount, long readSpeed,
            boolean trimToTaskCount) {
        // A fast reader raises the minimum to one second's worth of data. The test compares
        // against the MIN_SEGMENT_SIZE constant, not the minSize argument.
        if (readSpeed > MIN_SEGMENT_SIZE) {
            minSize = (int) readSpeed; // 每段数据下载时间控制在1s以上
        }
        DownloadLog.info("getSegmentSize available:" + available + " max:"
                + maxSize + " min:" + MIN_SEGMENT_SIZE + " rangeCount:" + taskCount
                + " speed:" + readSpeed + " isReSeg:" + trimToTaskCount);

        // Callers pass free slots, which must be at least 1.
        if (taskCount <= 0) {
            throw new IllegalArgumentException();
        }

        // Example: with min 256K, available 500,000 ≤ 524,288. Resplitting gets 0, meaning do not
        // split, while filling gets the whole 500,000.
        if (available <= 2 * minSize) {
            DownloadLog.debug("getSegmentSize available too small");
            return trimToTaskCount ? 0 : available; // 0只用于重分段
        }

        // A single slot cannot be split into when resplitting.
        if ((taskCount == 1) && trimToTaskCount) {
            // 无粒度的（比如1）如果是在重分段逻辑中，不能使用
            // 比如测试的时候分段只支持1段，则不进行分段
            return 0;
        }

        // More than maxSize per slot caps the size; for example, 3 slots, max 30 MB and 100 MB
        // unread give 30 MB.
        if (available > (taskCount * maxSize)) {
            DownloadLog.debug("getSegmentSize return maxSize:"
                    + String.valueOf(maxSize));
            return maxSize;
        }

        // Too few bytes for each slot to get minSize, so fewer slots are used. Since available >
        // 2×minSize here, the count stays at least 2. Example: 614,400 bytes, 4 slots, min
        // 262,144: slots become 2, size 307,200.
        if (available < (taskCount * minSize)) {
            taskCount = (int) (available / minSize);
            DownloadLog.debug("getSegmentSize recalc rangeCount:"
                    + String.valueOf(taskCount));
        }

        final long size = (available / taskCount);
        DownloadLog.debug("getSegmentSize size:" + String.valueOf(size));
        return size;
    }


    /**
     * Resplit sizing with the 30 MB and 256 KB bounds.
     */
    private static long getReSegSize(long availableSize, int rangeCount, long avgReadSpeed) {
        return getSegmentSize(availableSize, MAX_SEGMENT_SIZE, MIN_SEGMENT_SIZE, rangeCount,
                avgReadSpeed, true);
    }


    /**
     * 查找normal list中缺的range
     *
     * @param parentSegments
     *            segment列表
     * @param childSegments
     *            segment列表
     * @param contentLength
     *            文件总大小
     * @return 未分配的range列表
     */
    public static List<Range> findGaps(
            List<Segment> parentSegments, List<Segment> childSegments, long contentLength) {
        final ArrayList<Segment> list = new ArrayList<Segment>(
                parentSegments.size() + childSegments.size());
        list.addAll(parentSegments);
        list.addAll(childSegments);
        Collections.sort(list, new SegmentStartComparator());

        final List<Range> gaps = new ArrayList<Range>();
        long current = 0;
        // Sentinel at contentLength, so a gap after the last segment is still reported.
        list.add(new Segment(contentLength, contentLength));

        // Walks segments by start, with current as the first byte not yet covered, and stops at
        // the first hole, so at most one gap is returned. Example: [0,99] and [200,299] with
        // length 400 give [100,199]; [0,99] alone gives [100,399].
        for (final Segment s : list) {
            if (s.start > current) {
                gaps.add(new Range(current, s.start - 1)); // [current, s.start - 1]
                break;
            } else if (s.end < 0) { // 未知结束位置
                current = contentLength;
            } else if (s.end >= current) {
                current = s.end + 1; // 未知大小上一行已经处理过
            }
        }

        return gaps;
    }


// ---------------------------------------------------------------------------

    public static final class Range {

        public final long start;
        public final long end;
        public final long length;


        Range(long start, long end) {
            this.start = start;
            this.end = end;
            // Length is inclusive: Range(100, 199) has length 100.
            this.length = end - start + 1;
        }


    } // end of Range


    public static final class SegmentStartComparator implements Comparator<Segment> {

        @Override
        public final int compare(Segment lhs, Segment rhs) {
            return compareByStart(lhs, rhs);
        }


// ------------------------------------------------------

        private static int compareByStart(Segment lhs, Segment rhs) {
            // Compares start values only; equal starts tie.
            if (lhs.start == rhs.start) {
                return 0;
            }

            return lhs.start > rhs.start ? 1 : -1;
        }


    } // end of SegmentStartComparator


} // end of SegmentUtils
