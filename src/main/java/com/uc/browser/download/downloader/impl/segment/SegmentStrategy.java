package com.uc.browser.download.downloader.impl.segment;

import java.util.List;

/**
 * 分段下载策略
 */
public interface SegmentStrategy {

    /**
     * Values from getType(). DefaultSegmentFactory maps TYPE_FLEX to the flexible strategy and
     * every other value to no-flex.
     */
    int TYPE_NO_FLEX = 0;
    int TYPE_FLEX = 1;

    int getType();

    int getConcurrency();

    Segment nextSegment(List<Segment> segments, List<Segment> transientList,
            int currentSegmentCount, int maxSegmentCount, long contentLength, int avgReadSpeed);

    /**
     * @return true when the failed segment stays in the segment list as failed
     */
    boolean handleSegmentFail(Segment segment);

    /**
     * Called on a segment's first data. Segments whose range changed are added to changed.
     *
     * @return false when the segment must be dropped
     */
    boolean handleSegmentStart(Segment segment, List<Segment> running, List<Segment> changed);
}
