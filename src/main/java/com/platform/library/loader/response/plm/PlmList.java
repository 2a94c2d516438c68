package com.platform.library.loader.response.plm;

import java.util.List;

/**
 * 一个广告位：extend为json字符串形式的广告位策略。
 */
public class PlmList {
    private String unit_id;
    /**
     * extend is raw json text and needs its own parse; waterfall is null when absent.
     */
    private String extend;
    private List<PlmWaterfall> waterfall;

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public List<PlmWaterfall> getWaterfall() {
        return waterfall;
    }

    public void setWaterfall(List<PlmWaterfall> waterfall) {
        this.waterfall = waterfall;
    }
}
