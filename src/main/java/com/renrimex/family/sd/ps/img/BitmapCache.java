/*
 * Keeps decoded bitmaps in an in-memory LRU keyed by URL and view size, and raw image bytes in a
 * DiskLruCache in a folder on external storage, keyed by the MD5 hex of the URL. One shared
 * instance is created lazily. Its constructor sizes the memory cache from the heap limit and
 * starts a background thread. Every disk read or write holds lock and waits until initDiskCache
 * has set diskReady, so callers block until the disk cache has been opened or given up on. Only
 * value index 0 of each disk entry is ever written or read.
 */
package com.renrimex.family.sd.ps.img;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import androidx.collection.LruCache;

import com.jakewharton.disklrucache.DiskLruCache;

import com.renrimex.family.ad.AndroidUtils;
import com.renrimex.family.ad.Logger2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BitmapCache {
    /**
     * Guards diskCache and diskReady; the disk methods wait on it and initDiskCache notifies it.
     */
    private final Object lock = new Object();
    /**
     * Measured in KB like the max computed in initMemCache, so this cap is 32 MB.
     */
    private static final int MAX_MEM_CACHE_SIZE = 32 * 1024;
    private static final float MEMORY_FRACTION = 0.125f;
    private LruCache<String, Bitmap> memCache;
    /**
     * Passed as the version argument of DiskLruCache.open, not as the value count, so changing it
     * makes the library discard existing entries; each entry holds one value.
     */
    private static final int VALUE_COUNT = 2;
    private static final int MAX_DISK_CACHE_SIZE = 400 * 1024 * 1024;
    private static final int MIN_DISK_CACHE_SIZE = 10 * 1024 * 1024;
    private static BitmapCache instance = null;
    private static String DISK_CACHE_DIR = Environment.getExternalStorageDirectory().toString()
            + "/px/picture/pic/";
    private DiskLruCache diskCache;
    /**
     * Set to true by initDiskCache even when no cache could be opened, and never reset to false in
     * this class.
     */
    private boolean diskReady = false;

    /**
     * 获取cache实例
     *
     * @return cache实例
     */
    public static BitmapCache getInstance() {
        // Creates the single instance on first use; the inner check stops two threads that both
        // saw null from each building one.
        if (instance == null) {
            synchronized (BitmapCache.class) {
                if (instance == null) {
                    instance = new BitmapCache();
                }
            }
        }
        return instance;
    }

    private BitmapCache() {
        super();
        initMemCache();
        // Disk setup runs off the calling thread, and the disk methods block on lock until
        // initDiskCache marks diskReady.
        new Thread(new DiskCacheOpener(this)).start();
    }

    /**
     * On legacy or pre-KitKat systems the size is rows times bytes per row: 100 rows of 400 bytes
     * give 40000. Otherwise getByteCount is used.
     */
    int getBitmapSize(Bitmap bitmap) {
        if (AndroidUtils.isLegacyVersion() || !AndroidUtils.isAtLeastKitKat()) {
            return bitmap.getHeight() * bitmap.getRowBytes();
        }
        return bitmap.getByteCount();
    }

    /**
     * Turns a URL into a file-safe disk key: the 32-character lowercase hex of its MD5, or the
     * decimal String.hashCode if MD5 is unavailable.
     */
    private String hashKey(String key) {
        String cacheKey;
        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes());
            cacheKey = bytesToHex(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    /**
     * Masks each byte to 0–255 and pads single digits, so byte 0x0A becomes "0a" and every byte
     * yields exactly two characters.
     */
    private String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            String hex = Integer.toHexString(0xFF & b);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * The same URL at different view sizes gets separate memory entries, for example "u#W100#H200"
     * and "u#W50#H50".
     */
    private String buildMemKey(String url, int width, int height) {
        return url + "#W" + width + "#H" + height;
    }

    private void initMemCache() {
        Logger2.info("initMemCache");
        // An eighth of the heap limit in KB, capped at 32 MB: a 256 MB limit gives
        // 268435456 * 0.125 / 1024 = 32768 KB.
        int max = Math.min(Math.round(Runtime.getRuntime().maxMemory()
                * MEMORY_FRACTION / 1024.0f), MAX_MEM_CACHE_SIZE);
        memCache = new BitmapLruCache(this, max);
    }

    /**
     * 获取图片
     *
     * @param url    url
     * @param width  宽
     * @param height 高
     * @return 图片
     */
    Bitmap getBitmapFromMemCache(String url, int width, int height) {
        Logger2.info("getBitmapFromMemCache url = " + url + " width = " + width + " height = " + height);
        Bitmap bitmap = null;
        String key = buildMemKey(url, width, height);
        if (memCache != null) {
            // A miss, or a memory cache that was never created, yields null.
            bitmap = memCache.get(key);
        }
        return bitmap;
    }

    /**
     * 获取图片的原始inputStream
     *
     * @param url
     * @return InputStream
     */
    FileInputStream getZipInputStream(String url) {
        Logger2.info("getZipInputStream url = " + url);
        FileInputStream fis = null;
        // Returns a stream over the stored raw bytes of entry 0, or null on a miss, on an
        // IOException, or when no disk cache opened. It is not closed here, so the caller must
        // close it.
        String cacheKey = hashKey(url);
        synchronized (lock) {
            // Interrupts are logged and the wait resumes, so the method returns only after
            // diskReady is true.
            while (!diskReady) {
                try {
                    lock.wait();
                } catch (InterruptedException exception) {
                    Logger2.error(exception);
                }
            }
            if (diskCache != null) {
                DiskLruCache.Snapshot snapshot;
                try {
                    snapshot = diskCache.get(cacheKey);
                    if (snapshot != null) {
                        InputStream in = snapshot.getInputStream(0);
                        if (in != null) {
                            fis = (FileInputStream) in;
                        }
                    }
                } catch (IOException exception) {
                    Logger2.error(exception);
                }
            }
        }
        return fis;
    }

    /**
     * 清除内存，建议app的onDestory方法中调用
     */
    public void clearMemCache() {
        if (memCache != null) {
            memCache.evictAll();
        }
    }

    /**
     * 添加图片到cache
     *
     * @param bitmap 图片
     * @param url    url
     * @param width  宽
     * @param height 高
     */
    void addBitmapToMemCache(Bitmap bitmap, String url, int width, int height) {
        Logger2.info("addBitmapToMemCache url = " +  url
                + " width = " + width + " height = " + height);
        // An empty URL or a null bitmap is ignored.
        if (TextUtils.isEmpty(url) || bitmap == null) {
            return;
        }
        if (memCache != null) {
            memCache.put(buildMemKey(url, width, height), bitmap);
        }
    }

    /**
     * 添加图片到disk cache
     *
     * @param url 图片url
     * @param is  inputStream
     */
    void addStreamToDiskCache(String url, InputStream is) {
        Logger2.info("addStreamToDiskCache url = " + url);
        DiskLruCache.Editor editor = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        String cacheKey;
        // The whole copy runs while holding lock, so other disk reads and writes wait until this
        // stream has been fully read.
        synchronized (lock) {
            while (!diskReady) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    Logger2.error(e);
                }
            }
            if (diskCache != null) {
                cacheKey = hashKey(url);
                try {
                    // edit returns null while another edit of the same key is open; the method
                    // then returns and leaves the stream unread.
                    editor = diskCache.edit(cacheKey);
                    if (editor == null) {
                        return;
                    }
                    bis = new BufferedInputStream(is);
                    bos = new BufferedOutputStream(editor.newOutputStream(0));
                    int temp = -1;
                    // Copies byte by byte through the buffers until end of stream. commit runs
                    // only after a full copy, so an exception part way leaves the entry
                    // uncommitted.
                    while ((temp = bis.read()) != -1) {
                        bos.write(temp);
                    }
                    bos.flush();
                    editor.commit();
                } catch (Exception e) {
                    Logger2.error(e);
                } finally {
                    try {
                        if (bis != null) {
                            bis.close();
                        }
                        if (bos != null) {
                            bos.close();
                        }
                    } catch (IOException e) {
                        Logger2.error(e);
                    }
                }
            }
        }
    }

    private long getDiskCacheSize(File dir) {
        long size = dir.getUsableSpace();
        // Below 10 MB of free space the result is -1, and no disk cache opens.
        if (size < MIN_DISK_CACHE_SIZE) {
            size = -1L;
        } else {
            long focusSize = MAX_DISK_CACHE_SIZE;
            // Halves 400 MB until it fits within the free space: 70 MB gives 400, 200,
            // 100, 50, so 50 MB is used.
            while (focusSize > size) {
                focusSize /= 2;
            }
            size = focusSize;
        }
        return size;
    }

    /**
     * 重新初始化磁盘缓存
     *
     * @param clear 是否强制重新初始化
     */
    public void initDiskCache(boolean clear) {
        Logger2.info("initDiskCache");
        synchronized (lock) {
            // Rebuilds only when there is no open cache or clear is true; otherwise it just marks
            // the cache ready.
            if (diskCache == null || diskCache.isClosed() || clear) {
                try {
                    if (null != diskCache && clear) {
                        diskCache.close();
                    }
                } catch (IOException e) {
                    Logger2.info("mDiskLruCache delete=" + e);
                }
                // Reset before reopening, so if the space check or open fails, waiters see null
                // and skip disk work.
                diskCache = null;
                File dir = new File(DISK_CACHE_DIR);
                if (!dir.exists()) {
                    Logger2.info("mkdirs for diskcache");
                    dir.mkdirs();
                }
                long diskCacheSize = getDiskCacheSize(dir);
                Logger2.info("initDiskCache diskCacheSize ＝ " + diskCacheSize);
                if (diskCacheSize > 0L) {
                    try {
                        // Opens DISK_CACHE_DIR with one value per entry, capped at the size chosen
                        // by getDiskCacheSize.
                        diskCache = DiskLruCache.open(dir, VALUE_COUNT, 1, diskCacheSize);
                    } catch (IOException e) {
                        diskCache = null;
                        Logger2.error(e);
                    }
                } else {
                    Logger2.warn(
                            "disk space not enough! space = "
                                    + AndroidUtils.getDirSize(dir));
                }
            }
            // Set on every path, including a failed open, so every blocked waiter wakes.
            diskReady = true;
            lock.notifyAll();
        }
    }

    /**
     * 从磁盘中获取压缩Bitmap
     *
     * @param url
     * @return bitmap
     */
    Bitmap getBitmapFromZipDiskCache(String url, int width, int height) {
        Logger2.info("getBitmapFromZipDiskCache url = " + url
                + " width = " + width + " height = " + height);
        // width and height are only logged; the stored bytes are decoded as a whole.
        Bitmap bitmap = null;
        InputStream in = null;
        String cacheKey = hashKey(url);
        synchronized (lock) {
            while (!diskReady) {
                try {
                    lock.wait();
                } catch (InterruptedException exception) {
                    Logger2.error(exception);
                }
            }
            if (diskCache != null) {
                DiskLruCache.Snapshot snapshot;
                try {
                    snapshot = diskCache.get(cacheKey);
                    if (snapshot == null) {
                        // Returning here inside the synchronized block still releases lock.
                        return null;
                    }
                    in = snapshot.getInputStream(0);
                    if (in != null) {
                        // Decodes the stored bytes through BitmapDecoder with a fixed name; the
                        // stream is closed below whether or not decoding succeeded.
                        bitmap = BitmapDecoder.decodeStream((FileInputStream) in,
                                "preview.png");
                    }
                } catch (IOException exception) {
                    Logger2.error(exception);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            Logger2.error(e);
                        }
                    }
                }

            }
        }
        return bitmap;
    }

    /**
     * 从磁盘中获取Bitmap
     *
     * @param url
     * @return bitmap
     */
    Object getBitmapFromDiskCache(String url, int width, int height) {
        Logger2.info("getBitmapFromDiskCache url = " + url
                + " width = " + width + " height = " + height);
        // Declared as Object because it returns whatever BitmapDecoder.decodeStream yields for the
        // stored bytes.
        Object bitmap = null;
        InputStream in = null;
        String cacheKey = hashKey(url);
        synchronized (lock) {
            while (!diskReady) {
                try {
                    lock.wait();
                } catch (InterruptedException exception) {
                    Logger2.error(exception);
                }
            }
            if (diskCache != null) {
                DiskLruCache.Snapshot snapshot;
                try {
                    snapshot = diskCache.get(cacheKey);
                    if (snapshot == null) {
                        return null;
                    }
                    in = snapshot.getInputStream(0);
                    if (in != null) {
                        // Unlike the zip reader, this decodes with the target width and height. An
                        // IOException is swallowed and the result stays null.
                        bitmap = BitmapDecoder.decodeStream(in, width, height);
                    }
                } catch (IOException ignored) {
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                }

            }
        }
        return bitmap;
    }

    /**
     * 判断diskcache可用
     *
     * @return writable
     */
    boolean isDiskCacheWritable() {
        // Returns false whenever no disk cache is open, including after a failed open for lack of
        // space.
        if (diskCache == null) {
            return false;
        }

        File dir = new File(DISK_CACHE_DIR);
        // If the folder is missing or has lost read or write permission, a DiskCacheRebuilder is
        // started on a new thread and this call reports false.
        if (!dir.exists() || !dir.canRead() || !dir.canWrite()) {
            new Thread(new DiskCacheRebuilder(this)).start();
            return false;
        }
        return true;
    }
}
