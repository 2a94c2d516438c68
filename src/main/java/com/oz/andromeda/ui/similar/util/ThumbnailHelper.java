/*
 * Scales bitmaps to a square thumbnail size and fetches stored image thumbnails by id.
 */
package com.oz.andromeda.ui.similar.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

public class ThumbnailHelper {
    public static int thumbnailSize = 32;

    public static Bitmap scaleToThumbnailSize(Bitmap bitmap) {
        int size = thumbnailSize;
        // Both sides use one size, so aspect ratio is dropped; false turns off filtering.
        return Bitmap.createScaledBitmap(bitmap, size, size, false);
    }

    public static Bitmap loadThumbnail(Context context, long imageId) {
        return MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), imageId, 3, null);
    }
}
