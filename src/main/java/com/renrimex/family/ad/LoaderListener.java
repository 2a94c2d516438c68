package com.renrimex.family.ad;

/**
 * 加载器结果回调
 */
public interface LoaderListener {
    /**
     * Receives the loader itself, and results are read from it.
     */
    void onLoadResult(AdLoader loader);
}
