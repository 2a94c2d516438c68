/*
 * Segment strategy that allows two concurrent segments and first probes with test children while
 * only one segment exists. The first call returns a transient segment from 0 with an unknown end.
 * While that is the only normal segment, each call carves a test child ahead of its read position
 * and counts the tests in instance state. Once more normal segments exist, it fills the first
 * uncovered gap, or, if every byte is covered, splits the largest receiving segment in two.
 * handleSegmentStart turns a parent whose child starts into a normal segment ending before the
 * child, and marks segments it has already read past as covered.
 */
package com.uc.browser.download.downloader.impl.segment;

import com.uc.browser.download.downloader.DownloadLog;

import java.util.Collections;
import java.util.List;

/**
 * 不可动态调整的分段策略
 * 
 */
public final class NoFlexSegmentStrategy implements SegmentStrategy {

    private static final long MIN_SEGMENT_SIZE = 256 * 1024; // 256k
    private static final long MAX_SEGMENT_SIZE = 15 * 1024 * 1024; // 15M

    private static final int SPLIT_FACTOR = 3;

    /**
     * testCount counts the test children created. nextTestOffset is the byte after the last one,
     * so later tests continue where the previous one ended. Both persist across nextSegment calls
     * on this instance.
     */
    private int testCount = 0; // 用于测试分段支持情况
    private long nextTestOffset = 0;


// ---------------------------------------------------------------------------
// Interface Methods

    @Override
    public final int getType() {
        return TYPE_NO_FLEX;
    }


    @Override
    public final int getConcurrency() {
        return 2;
    }


    @Override
    public final Segment nextSegment(List<Segment> normalList, List<Segment> transientList,
            int currentSegmentCount, int maxSegmentCount, long contentLength, int avgReadSpeed) {
        DownloadLog.info("NoFlex nextSegment currentSegmentCount:"
                + currentSegmentCount + " max:" + maxSegmentCount);
        if (maxSegmentCount <= currentSegmentCount) { // already full
            return null;
        }

        if (normalList.isEmpty()) { // 未切割
            // With no normal segments but some still active, nothing new is created.
            if (currentSegmentCount == 0) { // 并发为0，实际处于初始状态，可以创建第一个（临时）segment
                final Segment seg = new Segment();
                seg.transientSegment = true;
                seg.start = 0;
                return seg;
            } else { // 可能都已失败，不再创建
                DownloadLog.info("NoFlex nextSegment no normal segment, active:"
                        + currentSegmentCount
                        + " : transient:" + transientList.size());
                return null;
            }
        }

        // Every path below needs the total length to size ranges, so a length of 0 or below stops
        // here.
        if (contentLength <= 0) {
            DownloadLog.error("NoFlex nextSegment has segments but contentLength invalid");
            return null;
        }

        // 看看是否有可用transient segment
        if ((normalList.size() == 1) && normalList.get(0).transientSegment) {
            // At most maxSegmentCount - 1 test children are made, for example 2 when max is 3.
            if (this.testCount >= (maxSegmentCount - 1)) {
                DownloadLog.warn("NoFlex nextSegment all test transient segments failed, "
                        + "abort test");
                return null;
            }

            long testStartPos;
            long clipSize;

            final Segment s = normalList.get(0);
            // Gives the transient segment a concrete end, so later range math and the end check in
            // handleSegmentStart have a real value.
            if (s.end < 0) {
                s.end = contentLength - 1;
            }

            // Tests start at whichever is further along: the end of the previous test or the
            // parent's read position.
            testStartPos = (this.nextTestOffset < s.readPos)
                    ? s.readPos : this.nextTestOffset;

            final long unreadSize = contentLength - testStartPos;

            // First test, for example contentLength 10,485,760, max 3, speed 0, readPos 0. Clip is
            // 10,485,760 / 3 = 3,495,253, and the test starts at 3,495,253, leaving the first clip
            // to the parent. Since 3,495,253 + 3,495,253 + 3 fits within the length, the test
            // covers [3,495,253, 6,990,505].
            if (this.testCount == 0) { // 第一个测试segment
                // 测第一块数据
                clipSize = calcSegmentSize(
                        unreadSize, maxSegmentCount, avgReadSpeed, true);
                if (clipSize > 0) {
                    // 测试分段从父分段已读位置之后的第一块开始
                    testStartPos = s.readPos + clipSize;
                    // If, after this test, less than another clip plus maxSegmentCount bytes would
                    // remain, the test absorbs the rest up to contentLength.
                    if ((testStartPos + clipSize + maxSegmentCount) > contentLength) {
                        // 剩下的大小不足，一起下载
                        clipSize = contentLength - testStartPos;
                    }
                }
            } else {
                // Later tests are sized by the free slots without trimming, so a remainder of at
                // most twice the minimum is taken whole.
                clipSize = calcSegmentSize(
                        unreadSize, (maxSegmentCount - currentSegmentCount),
                        avgReadSpeed, false);
            }

            if (clipSize <= 0) { // 不能再分配
                DownloadLog.info("NoFlex nextSegment no more space for test");
                return null;
            }

            final Segment segment = new Segment();
            segment.start = testStartPos;
            segment.end = testStartPos + clipSize - 1; // [start, end]
            s.addChild(segment);

            // The next test begins right after this one, for example at 6,990,506 after the case
            // above.
            this.nextTestOffset = segment.end + 1;
            ++this.testCount;

            DownloadLog.info("NoFlex nextSegment test segment added:"
                    + segment);
            return segment;
        }

        // 看看有没有未被覆盖的区间
        final List<SegmentUtils.Range> ranges = SegmentUtils.findGaps(
                normalList, transientList, contentLength);

        // Everything is covered, so fall back to splitting a receiving segment. The result is null
        // when none qualifies.
        if (ranges.isEmpty()) {
            // 到这里说明整个区间都已被分段覆盖
            // 找到最大的未下载分段, 进行分段
            Segment reSeg = findReSegment(normalList, avgReadSpeed);

            DownloadLog.info("NoFlex nextSegment find reseg segment:" + reSeg);
            return reSeg; // may be null
        }

        // 添加第一个未覆盖区间对应的segment
        final SegmentUtils.Range range = ranges.get(0);
        // Gap fill is sized by the free slots, untrimmed, and covers [range.start, range.start +
        // clip - 1]. That is the whole gap when the gap is no more than twice the minimum. The
        // earlier full check keeps the slot count positive.
        final long clipSize = calcSegmentSizeNoReseg(
                range.length, (maxSegmentCount - currentSegmentCount),
                avgReadSpeed);

        final Segment segment = new Segment();
        segment.start = range.start;
        segment.end = range.start + clipSize - 1;

        DownloadLog.info("NoFlex nextSegment fill segment added:" + segment);
        return segment;
    }


// ---------------------------------------------------------------------------
// Private Methods

    /**
     * 对最大的未下载完的分段，进行重新分配
     */
    private static Segment findReSegment(List<Segment> segments, int avgReadSpeed) {
        Segment most = null;

        // Candidates are childless, still have unread bytes (an unknown end gives -1 and is
        // excluded), and are receiving. The one with the most unread bytes is kept.
        for (final Segment n : segments) {
            if (n.hasChildren() || (n.getUnreadSize() <= 0)) {
                continue;
            }

            if (n.state != Segment.SegmentState.RECEIVING) {
                continue;
            }

            if ((most == null) || (n.getUnreadSize() > most.getUnreadSize())) {
                most = n;
            }
        }

        final Segment newSegment;

        if (most != null) { // find
            // 对segment进行分段
            final long clipSize = calcSegmentSize(
                    most.getUnreadSize(), 2, avgReadSpeed, true);
            DownloadLog.debug("NoFlex nextSegment findReSegIfNeeded, most:" + most
                    + " cutSize:" + clipSize);

            if (clipSize > 0) {
                newSegment = new Segment();
                newSegment.start = most.start + most.readPos + clipSize;
                newSegment.end = most.end;

                // 新分段作为子分段挂到被切分的分段上
                most.addChild(newSegment);
                DownloadLog.info("NoFlex nextSegment findReSegIfNeeded, newSegment:"
                        + newSegment);
            } else { // 无需分配
                newSegment = null;
            }
        } else { // 无最大的分段
            newSegment = null;
        }

        return newSegment;
    }


    // --------------------------------------------------------------

    private static long calcSegmentSize(
            long availableSize, int tasks, int avgReadSpeed, boolean usePreferSize) {
        return SegmentUtils.getSegmentSize(availableSize, MAX_SEGMENT_SIZE, MIN_SEGMENT_SIZE, tasks,
                (long) (avgReadSpeed * SPLIT_FACTOR), usePreferSize);
    }


    private static long calcSegmentSizeNoReseg(
            long availableSize, int tasks, int avgReadSpeed) {
        return calcSegmentSize(availableSize, tasks, avgReadSpeed, false);
    }


    // --------------------------------------------------------------

    @Override
    public final boolean handleSegmentFail(Segment segment) {
        // Returns true for a top-level segment, which is logged as marked failed. A failed child
        // is detached from its parent and false is returned.
        final Segment parent = segment.parent;
        if (parent == null) {
            DownloadLog.warn("NoFlex handleSegmentFail:" + segment
                    + " no parent, mark failed");
            return true;
        }

        parent.removeChild(segment);
        DownloadLog.warn("handleSegmentFail:" + segment);

        return false;
    }


    @Override
    public final boolean handleSegmentStart(
            Segment segment, List<Segment> segments, List<Segment> transientSegments) {
        // Set below when a parent had already read past this segment's start. Such a segment is
        // refused.
        if (segment.covered) {
            return false;
        }

        if (segment.hasChildren()) { // 有子分段，不需要处理
            DownloadLog.info("NoFlex handleSegmentStart has child segment, return true:"
                    + segment);
            return true;
        }

        final Segment parent = segment.parent;
        if (parent == null) { // 主节点
            DownloadLog.info("NoFlex handleSegmentStart no parent, return true:"
                    + segment);
            return true;
        }

        // Absolute offset of the next byte the parent will read.
        final long posStart = parent.start + parent.readPos;
        if (posStart >= segment.start) { // 读取位置已经超过子分段的起点
            parent.removeChild(segment);
            DownloadLog.warn("NoFlex handleSegmentStart parent overwrite, return false seg:"
                    + segment + " parent:" + parent);
            return false;
        }

        // The parent's end must be known; nextSegment sets it before creating test children. An
        // end of 0 or below throws IllegalStateException.
        if (parent.end <= 0) {
            throw new IllegalStateException();
        }

        // 父分段转换为普通分段，调整范围
        parent.transientSegment = false;
        // Clearing every child also drops this segment's parent link, so later calls treat it as
        // top-level.
        parent.clearChildren();

        // The end defaults to the starting child's start. Sorting reorders the caller's list in
        // place. The scan takes the first segment inside the parent's range that starts past the
        // read position as the new cut; segments passed over were already read and are marked
        // covered. Example: parent [0, 9,999], readPos 100, segments at 50 and 5,000: 50 is
        // covered and the parent becomes [0, 4,999].
        long end = segment.start;
        Collections.sort(segments, new SegmentUtils.SegmentStartComparator());
        for (final Segment s : segments) {
            if ((s.start > parent.start) && (s.end <= parent.end)) {
                if (s.start > posStart) { // 父分段截止到此分段之前
                    end = s.start;
                    break;
                } else {
                    s.covered = true; // 起点已被父分段读过，标记为已覆盖
                }
            }
        }

        parent.end = end - 1;
        // The shortened parent goes into transientSegments for the caller.
        transientSegments.add(parent);

        DownloadLog.info("NoFlex handleSegmentStart parent new end seg:"
        + segment + " parent:" + parent);
        return true;
    }


} // end of NoFlexSegmentStrategy
