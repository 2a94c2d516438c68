/*
 * Decides whether two photos are similar from a fingerprint and their sizes. A bitmap is scaled to
 * thumbnail size, and its pixels are passed as one row-major int array to native code that returns
 * the fingerprint string.
 */
package com.oz.andromeda.ui.similar.matcher;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.oz.andromeda.ui.similar.model.PhotoItem;
import com.oz.andromeda.ui.similar.core.ImgNative;
import com.oz.andromeda.ui.similar.util.ThumbnailHelper;

public class FingerprintMatcher implements ImageMatcher {
    @Override
    public String computeFingerprint(Bitmap bitmap) {
        Bitmap scaledBitmap= ThumbnailHelper.scaleToThumbnailSize(bitmap);
        int w = scaledBitmap.getWidth();
        int h = scaledBitmap.getHeight();
        int[] hash=new int[w*h];
        // Stride w with no offset packs the rows back to back, w*h values in all.
        scaledBitmap.getPixels(hash,0,w,0,0,w,h);
        return ImgNative.createFingerByaHash(hash);
    }



    @Override
    public boolean isSimilar(PhotoItem item1, PhotoItem item2) {
        // A photo whose fingerprint is missing or empty never matches.
        if (TextUtils.isEmpty(item1.fingerprint)||TextUtils.isEmpty(item2.fingerprint)){
            return false;
        }
        // The cast makes this a floating-point division; a zero size gives Infinity or NaN, which
        // fails the range test. For example, 1000 and 900 give 1.11 and pass, while 1000 and 800
        // give 1.25 and fail.
        double ratio=(double) item1.size/item2.size;
        boolean flag=ratio>0.8&&ratio<1.2;
        return hammingDistance(item1.fingerprint,item2.fingerprint)<=10&&flag;
    }

    /**
     * Counts differing characters over the shorter code; each character one code has beyond the
     * other counts as a difference too.
     */
    public static int hammingDistance(String code1, String code2) {
        // For example "abcd" and "abxdef" give 2 for the extra length plus 1 for the mismatched c
        // and x, so 3.
        int distance = Math.abs(code1.length() - code2.length());
        int length = Math.min(code1.length(), code2.length());
        for (int i = 0; i < length; i++) {
            if (code1.charAt(i) != code2.charAt(i)) {
                distance++;
            }
        }
        return distance;
    }
}
