/*
 * Segment strategy that runs one download at a time and makes new work by carving a tail off a
 * receiving segment. nextSegment first returns an open-ended segment from 0. After that it fills
 * the first uncovered gap, and otherwise cuts a child from the receiving segment with the most
 * unread bytes. The child stays linked to that parent until handleSegmentStart detaches it, then
 * either shrinks the parent to end just before the child or rejects the child if the parent has
 * already read past that point. handleSegmentFail only detaches a failed child.
 */
package com.uc.browser.download.downloader.impl.segment;

import android.text.TextUtils;

import com.uc.browser.download.downloader.DownloadLog;

import java.util.List;

/**
 * 可动态调整的分段策略
 * 
 */
@Deprecated
public final class FlexSegmentStrategy implements SegmentStrategy {

    private static final long MIN_SEGMENT_SIZE = 256 * 1024; // 256k

    private static final long MAX_SEGMENT_SIZE = 30 * 1024 * 1024; // 30M

    private static final int SPLIT_FACTOR = 2;


// ---------------------------------------------------------------------------
// Interface Strategy Methods

    @Override
    public final int getType() {
        return TYPE_FLEX;
    }


    @Override
    public final int getConcurrency() {
        return 1;
    }


    /**
     * 策略计算下一个分段，可以是复用，也可以是新建
     * 返回值为null，处理是是等待或者结束
     */
    @Override
    public final Segment nextSegment(List<Segment> segments, List<Segment> transientList,
            int currentSegmentCount, int maxSegmentCount, long contentLength, int avgReadSpeed) {
        log("next", "currentSegmentCount:" + currentSegmentCount + " max:" + maxSegmentCount
                + " contentLength:" + contentLength + " speed:" + avgReadSpeed);

        // 如果无主分段，无正在下载的分段，当前为第一个分段
        if ((currentSegmentCount == 0) && (segments.size() == 0)) {
            final Segment segment = new Segment();
            segment.start = 0;
            log("next", "first segment 0-");
            return segment;
        }

        // 看有没有未被覆盖的区间
        final List<SegmentUtils.Range> ranges = SegmentUtils.findGaps(segments, transientList, contentLength);
        if (!ranges.isEmpty()) {
            // 添加第一个未覆盖区间对应的segment
            final SegmentUtils.Range range = ranges.get(0);
            return new Segment(range.start, range.end);
        }

        return createSegment(segments, maxSegmentCount, currentSegmentCount, avgReadSpeed);
    }


    @Override
    public final boolean handleSegmentFail(Segment segment) {
        // 子segment失败不影响主segment， 主segment要收缩，首先要确认有没有主segment
        final Segment parent = segment.parent;
        // A segment with no parent returns true. A failed child is detached, so its parent keeps
        // its full range, and false is returned.
        if (parent == null) {
            return true;
        }
        parent.removeChild(segment);

        return false;
    }


    @Override
    public final boolean handleSegmentStart(
            Segment segment, List<Segment> normalList, List<Segment> transientList) {
        final Segment parent = segment.parent;
        if (parent == null) {
            return true;
        }

        // 父分段已读取到子分段的起点之后，直接失败
        parent.removeChild(segment);
        // Example: parent start 0, readPos 6000, child start 5000 gives 6000 > 5000. The parent
        // has already fetched the child's first bytes, so the child, already detached above, is
        // refused.
        if ((parent.readPos + parent.start) > segment.start) {
            return false;
        }

        // 截断父分段的范围
        parent.end = segment.start - 1;

        // A parent [0, 9999] with a child starting at 5000 becomes [0, 4999], and the shortened
        // parent is handed back through transientList.
        transientList.add(parent);

        return true;
    }


// ---------------------------------------------------------------------------
// Private Methods

    private static Segment findStandby(List<Segment> segments) {
        if ((segments == null) || segments.size() == 0) {
            return null;
        }

        // Returns the first segment still linked to a parent, that is, one that handleSegmentStart
        // has not detached yet.
        for (final Segment s : segments) {
            if (s.parent != null) {
                return s;
            }
        }

        return null;
    }


    /**
     * 找到待处理的主分段
     */
    private static Segment findLargestReceiving(List<Segment> segments) {
        if ((segments == null) || segments.size() == 0) {
            return null;
        }

        Segment mostLeftSegment = null;
        // Skips segments that are not receiving or are already split. Despite the variable name,
        // it keeps the one with the largest unread size. A segment with an unknown end reports -1
        // and loses to any known size.
        for (final Segment s : segments) {
            if ((s.state != Segment.SegmentState.RECEIVING)
                    || s.hasChildren()) {
                continue;
            }
            if ((mostLeftSegment == null)
                    || (mostLeftSegment.getUnreadSize() < s.getUnreadSize())) {
                mostLeftSegment = s;
            }
        }
        return mostLeftSegment;
    }


    private static Segment createSegment(List<Segment> segments, int maxSegmentCount,
            int currentSegmentCount, int avgReadSpeed) {
        // 有主segment但还未start，不需要新建分段
        if (findStandby(segments) != null) {
            log("next", "standby segment found, ignore create new");
            return null;
        }

        Segment mostLeftSegment = findLargestReceiving(segments);
        if (mostLeftSegment == null) {
            log("next", "no mostLeftSegment found");
            return null;
        }

        // The task count is the free slots plus one. With trimToTaskCount true, a count of 1
        // (current equals max) returns 0. Example: 10,485,760 unread, max 4, current 2, speed 100
        // KB/s gives tasks 3. The speed term of 204,800 is below 256K, so the minimum stays 256K,
        // and clip = 10,485,760 / 3 = 3,495,253.
        long clipSize = SegmentUtils.getSegmentSize(
                mostLeftSegment.getUnreadSize(), MAX_SEGMENT_SIZE,
                MIN_SEGMENT_SIZE,
                maxSegmentCount - currentSegmentCount + 1, (long) (avgReadSpeed * SPLIT_FACTOR),
                true);

        // An unknown-end candidate passes -1 as available, which falls below twice the minimum and
        // yields 0 here.
        if (clipSize <= 0) {
            log("next", "no more space");
            return null; // 没有裁剪空间
        }

        // The child starts clipSize bytes past the parent's read position, leaving that much for
        // the parent, and runs to the parent's end. start >= end leaves no room for a child.
        final long start = mostLeftSegment.start + mostLeftSegment.readPos + clipSize;
        final long end = mostLeftSegment.end;

        if (start >= end) {
            return null;
        }

        final Segment segment = addChild(mostLeftSegment, start, end);
        log("next", "New #[" + segment.start + " - " + segment.end + "] created, parent:"
                + mostLeftSegment);
        return segment;
    }


    private static Segment addChild(Segment parent, long start, long end) {
        final Segment segment = new Segment();
        segment.start = start;
        segment.end = end;

        parent.addChild(segment);
        return segment;
    }


    // --------------------------------------------------------------

    private static void log(String method, String message) {
        final StringBuilder sb = new StringBuilder();
        sb.append("[FlexSeg][").append(method).append("]");
        if (!TextUtils.isEmpty(message)) {
            sb.append(message);
        }
        DownloadLog.info(sb.toString());
    }


} // end of FlexSegmentStrategy
