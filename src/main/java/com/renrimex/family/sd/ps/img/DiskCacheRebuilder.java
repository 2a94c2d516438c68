package com.renrimex.family.sd.ps.img;

/**
 * 缓存目录失效后重建磁盘缓存
 */
class DiskCacheRebuilder implements Runnable {
    final BitmapCache cache;

    DiskCacheRebuilder(BitmapCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        cache.initDiskCache(true);
    }
}
