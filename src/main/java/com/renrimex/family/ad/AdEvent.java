package com.renrimex.family.ad;

/**
 * 广告事件: type 为事件码, 其余字段按事件携带
 */
public class AdEvent {
    public int type;
    public AdError2 error;
    public AdRequest task;
    public NativeAd ad;
    public Object data;
    /**
     * Time value in whatever unit the sender uses; 0 when it is not set.
     */
    public long duration;

    /**
     * Setters return this so an event can be built in one chain.
     */
    public AdEvent setType(int type) {
        this.type = type;
        return this;
    }

    public AdEvent setError(AdError2 error) {
        this.error = error;
        return this;
    }

    public AdEvent setTask(AdRequest task) {
        this.task = task;
        return this;
    }

    public AdEvent setAd(NativeAd ad) {
        this.ad = ad;
        return this;
    }

    public AdEvent setData(Object data) {
        this.data = data;
        return this;
    }

    public AdEvent setDuration(long duration) {
        this.duration = duration;
        return this;
    }
}
