package com.oz.notify.locker.baidu;

import androidx.annotation.NonNull;

import com.oz.notify.R;

/**
 * Layout ids for the feed footer states: loading, failed and finished.
 */
public class BaiduLoadMoreConfig {

    private static int defaultLoadingLayout = R.layout.baidu_loadmore_loading;
    private static int defaultFailedLayout = R.layout.baidu_loadmore_load_failed;
    private static int defaultFinishLayout = R.layout.baidu_loadmore_load_finish;


    public int loadingLayout;
    public int failedLayout;
    public int finishLayout;

    private BaiduLoadMoreConfig(@NonNull Builder builder) {

        // A builder field of 0 means "use the default layout".
        if (builder.loadingLayout != 0) {
            this.loadingLayout = builder.loadingLayout;
        } else {
            this.loadingLayout = defaultLoadingLayout;
        }

        if (builder.failedLayout != 0) {
            this.failedLayout = builder.failedLayout;
        } else {
            this.failedLayout = defaultFailedLayout;
        }

        if (builder.finishLayout != 0) {
            this.finishLayout = builder.finishLayout;
        }else {
            this.finishLayout = defaultFinishLayout;
        }

    }

    public static Builder newBuilder() {
        Builder builder = new Builder();

        // newBuilder pre-fills the defaults. A Builder made with new Builder() has all fields 0,
        // which the constructor maps to the same defaults.
        builder.finishLayout = defaultFinishLayout;
        builder.loadingLayout = defaultLoadingLayout;
        builder.failedLayout = defaultFailedLayout;

        return builder;}

    public static class Builder {
        private int loadingLayout;
        private int failedLayout;
        private int finishLayout;


        public BaiduLoadMoreConfig build() {
            return new BaiduLoadMoreConfig(this);
        }
    }
}
