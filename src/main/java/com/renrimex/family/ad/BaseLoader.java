package com.renrimex.family.ad;

import android.content.Context;

/**
 * 组合加载器的基类
 */
public abstract class BaseLoader extends AdLoader {

    /**
     * Adds nothing to AdLoader. getLoaderName and loadAd are left to subclasses.
     */
    public BaseLoader(Context context, LoaderListener listener) {
        super(context, listener);
    }
}
