package com.renrimex.family.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * 读取 assets 中的图片, 失败返回 null
 */
public class AssetImages {
    public static Bitmap loadBitmap(Context context, String name) {
        // try-with-resources closes the stream. A missing asset and an undecodable image both give
        // null.
        try (InputStream in = context.getAssets().open(name)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
