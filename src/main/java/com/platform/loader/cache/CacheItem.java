/*
 * Holds one cached ad with its unit id, placement id, sequence, weight and creation time, and
 * ranks two cached ads against each other. The ranking reads prices from each item's AdSource and
 * falls back to comparing sequence numbers.
 */
package com.platform.loader.cache;

import com.platform.loader.AdSource;

public class CacheItem {
    /**
     * The constructor sets this to the creation time in milliseconds, and setTimestamp can
     * overwrite it.
     */
    private long timestamp;

    private String unitId;
    private int sequence; // 顺序号
    private int weight;
    private String placementId;
    private AdSource adData;

    public CacheItem() {
        timestamp = System.currentTimeMillis();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getPlacementId() {
        return placementId;
    }

    public AdSource getAdData() {
        return adData;
    }

    public void setAdData(AdSource adData) {
        this.adData = adData;
    }

    /** The bid result's price scaled by 100; an unparsable price counts as 0. */
    private static float resultPrice(AdSource adData) {
        try {
            // Any failure lands in the catch and yields 0, including a null bid result or a price
            // such as "abc"; a price of "1.5" yields 150.
            return Float.parseFloat(adData.getBidResult().getPrice()) * 100;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * If either side is a bidding ad, the two prices decide. Otherwise the lower sequence wins.
     */
    public boolean isBetterThan(CacheItem that) {
        // 若是竞价广告，则直接按竞价金额处理
        boolean bidding = false;
        float price1 = 0;
        // Each side's price is found on its own: a bidding side uses getBidPrice unscaled, and a
        // non-bidding side uses its bid result price times 100.
        if (this.adData.isBidding()) {
            price1 = this.adData.getBidPrice();
            bidding = true;
        } else {
            // 从竞价结果中取价格
            price1 = resultPrice(this.adData);
        }

        float price2 = 0;
        if (that.adData.isBidding()) {
            price2 = that.adData.getBidPrice();
            bidding = true;
        } else {
            price2 = resultPrice(that.adData);
        }

        // Example: this bids 2.0 and that has result price "0.01", scaled to 1.0, so this wins.
        // Equal prices give false. When neither side bids, the prices are ignored, and equal
        // sequences also give false.
        if (bidding) {
            return price1 > price2;
        }

        // 按顺序处理
        return sequence < that.getSequence();
    }
}
