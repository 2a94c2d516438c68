package com.renrimex.family.sd.ps.img;

/**
 * 后台打开磁盘缓存
 */
class DiskCacheOpener implements Runnable {
    final BitmapCache cache;

    DiskCacheOpener(BitmapCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        cache.initDiskCache(false);
    }
}
