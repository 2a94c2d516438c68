/*
 * Holds the three layout resource ids for a load-more view's loading, failed and finished states,
 * built through Builder. builder() pre-fills every builder field with its default layout. The
 * constructor falls back to the default again for any field that is 0.
 */
package com.baidu.util;

import androidx.annotation.NonNull;

import com.oz.news.R;

/**
 * The three public fields stay writable after build, so a caller can change them on the instance.
 */
public class LoadMoreLayouts {

    public int loadingLayout;
    public int loadFailedLayout;
    public int loadFinishLayout;

    /**
     * The defaults are static and not final, so every builder and instance reads the same shared
     * values.
     */
    private static int defaultLoadingLayout = R.layout.baidu_loadmore_loading;
    private static int defaultLoadFailedLayout = R.layout.baidu_loadmore_load_failed;
    private static int defaultLoadFinishLayout = R.layout.baidu_loadmore_load_finish;

    public static Builder builder() {
        Builder builder = new Builder();
        builder.loadFinishLayout = defaultLoadFinishLayout;
        builder.loadingLayout = defaultLoadingLayout;
        builder.loadFailedLayout = defaultLoadFailedLayout;
        return builder;
    }


    private LoadMoreLayouts(@NonNull Builder builder) {
        // Android never assigns 0 as a resource id, so 0 means "not set"; a Builder made with new
        // Builder() instead of builder() still ends up with the defaults.
        if (builder.loadingLayout != 0) {
            loadingLayout = builder.loadingLayout;
        } else {
            loadingLayout = defaultLoadingLayout;
        }

        if (builder.loadFailedLayout != 0) {
            loadFailedLayout = builder.loadFailedLayout;
        } else {
            loadFailedLayout = defaultLoadFailedLayout;
        }

        if (builder.loadFinishLayout != 0) {
            loadFinishLayout = builder.loadFinishLayout;
        } else {
            loadFinishLayout = defaultLoadFinishLayout;
        }
    }

    public static class Builder {

        private int loadingLayout;
        private int loadFailedLayout;
        private int loadFinishLayout;

        public LoadMoreLayouts build() {
            return new LoadMoreLayouts(this);
        }


    }

}
