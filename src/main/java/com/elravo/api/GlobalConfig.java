package com.elravo.api;

import android.widget.ImageView;

import com.elravo.api.delegate.ImageBitmapListener;

/**
 * What the host hands the SDK for the whole process: its encryption helper and its image loader.
 */
public class GlobalConfig {
    /**
     * Both are set once and never replaced; either may be null, so readers check before use.
     */
    private final IEncryptHelper hcEncryptHelper;
    private final ImgLoaderAdapter imgLoaderAdapter;

    public GlobalConfig(IEncryptHelper hcEncryptHelper, ImgLoaderAdapter imgLoaderAdapter) {
        this.hcEncryptHelper = hcEncryptHelper;
        this.imgLoaderAdapter = imgLoaderAdapter;
    }

    public IEncryptHelper getHcEncryptHelper() {
        return hcEncryptHelper;
    }

    public ImgLoaderAdapter getImgLoaderAdapter() {
        return imgLoaderAdapter;
    }

    /** Loads an image into a view for the SDK. */
    public interface ImgLoaderAdapter {
        /**
         * The listener may be null when the caller does not need the bitmap, as the cover view
         * does.
         */
        void loadImageBitmap(String url, ImageView imageView, ImageView.ScaleType scaleType, ImageBitmapListener listener);
    }
}
