package com.renrimex.family.ad;

import android.content.Context;

/**
 * 与 RequestLoader 同时拉取广告列表, 先返回者有效
 */
public class ParallelRequestLoader extends RequestLoader {

    public static final String LOADER_NAME = "parallelloader";

    public ParallelRequestLoader(Context ctx, String posid, LoaderListener l) {
        super(ctx, posid, l);
    }

    @Override
    public String getLoaderName() {
        // Only the name differs from RequestLoader.
        return LOADER_NAME;
    }
}
