package com.uc.browser.download.downloader.impl.segment;

import com.uc.browser.download.downloader.DownloadEngine;

/**
 * Strategy type to strategy: TYPE_FLEX gives FlexSegmentStrategy, any other type NoFlex.
 */
public final class DefaultSegmentFactory implements DownloadEngine.SegmentFactory {

    @Override
    public SegmentStrategy createSegment(int id) {
        if (id == SegmentStrategy.TYPE_FLEX) {
            return new FlexSegmentStrategy();
        }
        // Any unknown type, TYPE_NO_FLEX included, falls back to the non-flexible strategy.
        return createSegmentManager();
    }

    @Override
    public SegmentStrategy createSegmentManager() {
        return new NoFlexSegmentStrategy();
    }
}
