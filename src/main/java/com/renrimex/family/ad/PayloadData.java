package com.renrimex.family.ad;

/**
 * 统计表请求
 */
public class PayloadData extends ApiRequest {
    public PayloadData(String url, String params) {
        // Passes url and params straight to ApiRequest.
        super(url, params);
    }
}
