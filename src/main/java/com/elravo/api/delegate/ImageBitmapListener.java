package com.elravo.api.delegate;

import android.graphics.Bitmap;

/** The result of loading an image. */
public interface ImageBitmapListener {
    /**
     * url names the request; bitmap goes with success.
     */
    void onImageFinish(String url, boolean success, Bitmap bitmap);
}
