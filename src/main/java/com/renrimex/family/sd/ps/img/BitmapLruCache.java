package com.renrimex.family.sd.ps.img;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

/**
 * 内存缓存, 以 KB 计大小
 */
class BitmapLruCache extends LruCache<String, Bitmap> {

    final BitmapCache owner;

    BitmapLruCache(BitmapCache owner, int maxKb) {
        super(maxKb);
        this.owner = owner;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return Math.max(1, owner.getBitmapSize(value) / 1024);
    }
}
