package com.platform.library.cache;

/**
 * 请求、填充、失败记录：loadTimes为广告位id，eventType为第三方代码位id。
 */
public abstract class LoadRecord extends ReportRecord {
    /**
     * These same protected fields mean different things in ShowRecord, so check the subclass.
     */
    @Override
    public String getUnitId() {
        return loadTimes;
    }

    @Override
    public String getSlotId() {
        return eventType;
    }
}
