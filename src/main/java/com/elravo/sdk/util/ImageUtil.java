package com.elravo.sdk.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.elravo.api.GlobalConfig;
import com.elravo.api.delegate.ImageBitmapListener;
import com.elravo.sdk.business.ad.SdkAssets;
import com.elravo.sdk.business.engine.AdEngineBase;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/** Warms the host's image loader with an ad's images before they are shown. */
public final class ImageUtil {
    private ImageUtil() {
    }

    public static void preloadImages(List<SdkAssets.Image> images, final ImageLoadCallback callback) {
        GlobalConfig config = AdEngineBase.getGlobalConfig();
        // Having nothing to load also counts as an error, and the callback then runs synchronously
        // on the caller's thread.
        if (images == null || images.isEmpty() || config == null || config.getImgLoaderAdapter() == null) {
            callback.onLoadError();
            return;
        }
        // Counts down once per finished image, so the callback fires once, after the last load
        // reports, whatever order the loads finish in.
        final AtomicInteger left = new AtomicInteger(images.size());
        final AtomicBoolean failed = new AtomicBoolean();
        for (SdkAssets.Image image : images) {
            // A null view means the load only fills the loader; the callback runs on whatever
            // thread the loader reports from.
            config.getImgLoaderAdapter().loadImageBitmap(image.getUrl(), null, ImageView.ScaleType.CENTER_CROP, new ImageBitmapListener() {
                @Override
                public void onImageFinish(String url, boolean isSucceed, Bitmap bitmap) {
                    if (!isSucceed) {
                        // One failed image fails the whole preload, but the preload still waits
                        // for the rest.
                        failed.set(true);
                    }
                    if (left.decrementAndGet() == 0) {
                        if (failed.get()) {
                            callback.onLoadError();
                        } else {
                            callback.onLoadSuccess();
                        }
                    }
                }
            });
        }
    }

    public interface ImageLoadCallback {
        void onLoadSuccess();

        void onLoadError();
    }
}
