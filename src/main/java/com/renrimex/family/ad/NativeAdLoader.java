package com.renrimex.family.ad;

import android.content.Context;

/**
 * 渠道信息流加载器: 按请求向广告服务拉取素材
 */
public class NativeAdLoader extends ApiLoader {
    public NativeAdLoader(Context context, LoaderListener listener) {
        super(context, null, listener);
    }
}
