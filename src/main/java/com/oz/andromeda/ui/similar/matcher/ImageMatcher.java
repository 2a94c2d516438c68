package com.oz.andromeda.ui.similar.matcher;

import android.graphics.Bitmap;

import com.oz.andromeda.ui.similar.model.PhotoItem;

/**
 * Fingerprints photos and tells whether two of them look alike.
 */
public interface ImageMatcher {
    String computeFingerprint(Bitmap bitmap);

    /**
     * Must accept items whose fingerprint is null, since ScanTask passes them in too.
     */
    boolean isSimilar(PhotoItem item1, PhotoItem item2);
}
