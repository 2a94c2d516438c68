package com.renrimex.family.ad;

/**
 * 由配置直接构造的请求
 */
public class DefaultAdRequest extends AdRequest {
    /**
     * Same as AdRequest(config): json is empty, so getId is empty.
     */
    public DefaultAdRequest(AdConfig config) {
        super(config);
    }
}
