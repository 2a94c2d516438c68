package com.platform.library.cache;

/**
 * 展示、有效曝光、点击记录：loadTimes为preEcpm，eventType为广告位id，viewTm1为第三方代码位id。
 */
public abstract class ShowRecord extends ReportRecord {
    private String viewTm1;

    public void setViewTm1(String viewTm1) {
        this.viewTm1 = viewTm1;
    }

    /**
     * The loadTimes field, which LoadRecord returns as the unit id, holds preEcpm here.
     */
    public String getPreEcpm() {
        return loadTimes;
    }

    @Override
    public String getUnitId() {
        return eventType;
    }

    @Override
    public String getSlotId() {
        return viewTm1;
    }
}
