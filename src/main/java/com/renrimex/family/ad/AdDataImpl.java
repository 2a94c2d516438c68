package com.renrimex.family.ad;

import org.json.JSONObject;

/**
 * 服务端返回的一条广告
 */
public class AdDataImpl extends NativeAd {

    public Info adInfo;

    public AdDataImpl(JSONObject json) {
        super(json);
        // Points to the same Info object the superclass set at construction; later reassignment of
        // info is not reflected here.
        adInfo = info;
    }
}
