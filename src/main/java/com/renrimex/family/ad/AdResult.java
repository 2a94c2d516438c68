package com.renrimex.family.ad;

/**
 * 链式加载的一条结果
 */
public class AdResult {
    BaseAdData data;

    public AdResult(BaseAdData data) {
        this.data = data;
    }

    /**
     * Returns the stored data as it is.
     */
    public BaseAdData getData() {
        return data;
    }
}
