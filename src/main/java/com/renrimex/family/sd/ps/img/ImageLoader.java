/*
 * Loads images into CompactImageView off the main thread, using BitmapCache for memory and disk
 * hits. loadImage serves a memory hit at once. Otherwise it cancels any running load of a
 * different URL on that view, installs a TaskDrawable that refers weakly to a new LoadTask, and
 * runs the task on AsyncTask's thread pool. LoadTask tries the disk cache, then fetches by source
 * type, fills the caches, and applies the result only if the view still shows its own
 * TaskDrawable. setPauseWork holds tasks at pauseLock until work resumes.
 */
package com.renrimex.family.sd.ps.img;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Movie;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.renrimex.family.ad.AndroidUtils;
import android.os.AsyncTask;
import com.renrimex.family.ad.Logger2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class ImageLoader {

    private static ImageLoader instance = null;
    /**
     * Guards paused. Tasks wait on it while paused and are woken by setPauseWork(false) or by
     * onCancelled.
     */
    private final Object pauseLock = new Object();
    private boolean paused = false;
    private BitmapCache cache;

    private ImageLoader() {
        super();
        cache = BitmapCache.getInstance();
    }

    /**
     * Returns true when a new load should start: no task is attached, or the attached one was for
     * another URL (or none) and has been cancelled. Returns false when the same URL is already
     * loading on this view, so a repeated request is dropped.
     */
    private static boolean cancelPotentialLoad(String url, ImageView imageView) {
        LoadTask loadTask = getLoadTask(imageView);
        if (loadTask != null) {
            String url1 = loadTask.url;
            if ((url1 == null) || (!url1.equals(url))) {
                try {
                    loadTask.cancel(true);
                } catch (Exception exception) {
                    Logger2.error(exception);
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * The view's drawable is the only link from a view to its task; any other drawable, or a task
     * already collected, yields null.
     */
    private static LoadTask getLoadTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof TaskDrawable) {
                TaskDrawable taskDrawable = (TaskDrawable) drawable;
                return taskDrawable.getTask();
            }
        }
        return null;
    }

    /**
     * 获取实例
     *
     * @return loader实例
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Follows 301 and 302 responses by recursing on the Location header. Each hop gets 10 s
     * connect and read timeouts.
     */
    private HttpURLConnection openHttpConnection(String urlString)
            throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection conn;
        if (urlString.toLowerCase().startsWith("https")) {
            conn = (HttpsURLConnection) url.openConnection();
        } else {
            conn = (HttpURLConnection) url.openConnection();
        }
        // 设置连接超时
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setRequestMethod("GET");
        // Automatic redirects are turned off so the response code below sees the 3xx itself, which
        // also lets a redirect move between http and https.
        conn.setInstanceFollowRedirects(false);

        // 当 responseCode==302||responseCode==301 时，需要进行二次连接
        int responseCode = conn.getResponseCode();
        if (responseCode == 302 || responseCode == 301) {
            return openHttpConnection(conn.getHeaderField("location"));
        }
        return conn;
    }

    FileInputStream getZipInputStream(String url) {
        if (cache != null) {
            return cache.getZipInputStream(url);
        }
        return null;
    }

    void loadImage(CompactImageView imageView, String url, ImageRequest.SourceType sourceType,
                   ImageRequest.ResultCallback callback, int style, int inSampleSize) {
        Logger2.info("loadImage : " + url);
        imageView.markLoading();
        // The view's current size is part of the memory key, so a view measured at 0×0 before
        // layout looks up a different entry than it will after layout.
        int width = imageView.getWidth();
        int height = imageView.getHeight();

        Bitmap bitmap = null;
        if (cache != null) {
            bitmap = cache.getBitmapFromMemCache(url, width, height);
        }
        if (bitmap != null) {
            Logger2.info("loadImage getBitmapFromMemCache : " + url);
            imageView.applyBitmap(bitmap, callback);
            imageView.markLoaded();
        } else {
            // Starts a task when no load of this URL is running on the view, or when getIsLoadFail
            // reports that the previous load failed.
            if (cancelPotentialLoad(url, imageView) || imageView.getIsLoadFail()) {
                Logger2.info("loadImage background : " + url);
                LoadTask task = new LoadTask(url, imageView, sourceType, callback, style,
                        inSampleSize);
                try {
                    final TaskDrawable drawable = new TaskDrawable(
                            imageView.getResources(), null, task);
                    // The placeholder carries the task so getLoadTask can find it later. If it
                    // can't be created, the task still runs, but getAttachedView returns null and
                    // the result is dropped.
                    imageView.setImageDrawable(drawable);
                } catch (OutOfMemoryError error) {
                    Logger2.error(error);
                }
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                Logger2.info("loadImage cancel : " + url);
            }
        }
    }

    /**
     * 通知异步线程暂停工作
     *
     * @param awork pause
     */
    public void setPauseWork(boolean awork) {
        Logger2.info("setPauseWork = " + awork);
        synchronized (pauseLock) {
            // Only resuming notifies. Pausing takes effect when a task next reaches its wait loop;
            // tasks already past it keep running.
            paused = awork;
            if (!paused) {
                pauseLock.notifyAll();
            }
        }
    }

    /**
     * An empty BitmapDrawable used as a placeholder. Its job is to refer to its task weakly, so
     * the view does not keep a finished task alive.
     */
    private static class TaskDrawable extends BitmapDrawable {
        private final WeakReference<LoadTask> taskRef;

        TaskDrawable(Resources resources, Bitmap bitmap, LoadTask task) {
            super(resources, bitmap);
            taskRef = new WeakReference<>(task);
        }

        LoadTask getTask() {
            return taskRef.get();
        }
    }

    private class LoadTask extends AsyncTask<Void, Void, Object> {
        private String url;
        private ImageRequest.SourceType sourceType;
        private Context context;
        /**
         * Weak, so a pending task does not keep a discarded view alive.
         */
        private final WeakReference<CompactImageView> viewRef;
        private int width;
        private int height;
        private ImageRequest.ResultCallback callback;
        /**
         * Only the value 3 changes behaviour: the network image is decoded with sampleSize and
         * cached under url + sampleSize.
         */
        private int mode;
        private int sampleSize;

        LoadTask(String url, CompactImageView imageView,
                 ImageRequest.SourceType sourceType, ImageRequest.ResultCallback callback, int mode, int in) {
            context = imageView.getContext();
            viewRef = new WeakReference<>(imageView);
            this.url = url;
            this.sourceType = sourceType;
            this.callback = callback;
            this.mode = mode;
            sampleSize = in;
            // The size is captured once and used for decoding and memory keys, even if the view is
            // resized later.
            width = imageView.getWidth();
            height = imageView.getHeight();
        }

        private Object loadFromNet(int mode) throws IOException {
            Logger2.info("load from net : " + url);
            Object obj = null;
            if (AndroidUtils.isNetworkAvailable(context)) {
                // mode 3: decode with sample size, cached under url + sampleSize
                if (mode == 3) {
                    obj = BitmapDecoder.decodeUrl(url, sampleSize);
                    if (obj != null && cache != null
                            && cache.isDiskCacheWritable()) {
                        ByteArrayOutputStream os = new ByteArrayOutputStream();
                        ((Bitmap) obj).compress(Bitmap.CompressFormat.PNG, 100, os);
                        ByteArrayInputStream is = new ByteArrayInputStream(
                                os.toByteArray());
                        cache.addStreamToDiskCache(url + sampleSize, is);
                        cache.addBitmapToMemCache((Bitmap) obj, url + sampleSize,
                                width, height);
                    }
                    // Returning here skips the disk read and caching below, which use the plain
                    // url key.
                    return obj;
                }
                try {
                    HttpURLConnection conn = openHttpConnection(url);
                    // With a writable disk cache the response bytes go straight to disk and obj
                    // stays null, so decoding happens in the disk read below. Otherwise the stream
                    // is decoded directly.
                    if (cache != null && cache.isDiskCacheWritable()) { // 第三步，存到sdcard中
                        cache.addStreamToDiskCache(url, conn.getInputStream());
                    } else {
                        Logger2.warn("decode stream from net");
                        // WebP responses are decoded without the view's width and height.
                        if (conn.getContentType().contains("webp")) {
                            obj = BitmapDecoder.decodeStream(conn
                                    .getInputStream());
                        } else {
                            obj = BitmapDecoder.decodeStream(conn
                                    .getInputStream(), width, height);
                        }
                    }
                    conn.disconnect();
                } catch (Throwable e) {
                    Logger2.error(e);
                }
            }
            // Reached after a disk write, and also after a network error or with no network, so a
            // stored copy can still be returned.
            if (obj == null && cache != null && cache.isDiskCacheWritable()) {
                obj = cache.getBitmapFromDiskCache(url, width, height); // 第四步，从sdcard中读取
            }
            // Only Bitmap results enter the memory cache; any other decoded object is returned
            // uncached.
            if (obj != null && obj instanceof Bitmap) { // 放到内存缓存中
                cache.addBitmapToMemCache((Bitmap) obj, url, width, height); // 第五步，放在内存中
            }
            return obj;
        }

        /**
         * Returns the view only while its drawable still points at this task. Once the view has
         * started another load, or has been collected, the result is discarded.
         */
        private CompactImageView getAttachedView() {
            final CompactImageView imageView = viewRef.get();
            final LoadTask task = getLoadTask(imageView);
            if (this == task) {
                return imageView;
            }
            return null;
        }

        private Bitmap loadFromLocal() {
            Logger2.warn("load from local : " + url);
            Bitmap bitmap = null;
            // Here url is a file path, decoded at the view's captured size.
            bitmap = BitmapDecoder.decodeFile(url, width, height);
            if (cache != null && bitmap != null) { // 放到内存缓存中
                cache.addBitmapToMemCache(bitmap, url, width, height);
            }
            return bitmap;
        }

        /**
         * Uses a plain connection without openHttpConnection's redirect handling, then decodes
         * only from the disk copy. Without a writable disk cache nothing is decoded and null is
         * returned.
         */
        private Bitmap loadFromNetZip() {
            Logger2.info("load from net zip : " + url);
            Bitmap bitmap = null;
            if (AndroidUtils.isNetworkAvailable(context)) { // 第二步，验证网络连接
                try {
                    URL mURL = new URL(url);
                    final HttpURLConnection conn = (HttpURLConnection) mURL
                            .openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(10 * 1000);
                    if (cache != null && cache.isDiskCacheWritable()) { // 第三步，存到sdcard中
                        cache.addStreamToDiskCache(url, conn.getInputStream());
                    } else {
                        Logger2.warn("decode stream from net");
                    }
                    conn.disconnect();
                } catch (Throwable e) {
                    Logger2.error(e);
                }
            }
            if (cache != null && cache.isDiskCacheWritable()) { // 第四步，从sdcard中读取
                bitmap = cache.getBitmapFromZipDiskCache(url, width, height);
            }

            if (bitmap != null) { // 放到内存缓存中
                cache.addBitmapToMemCache(bitmap, url, width, height); // 第五步，放在内存中
            }
            return bitmap;
        }

        private Bitmap loadFromResource() {
            Logger2.info("load from resource : " + url);
            Bitmap bitmap = null;
            // url holds a decimal resource id. A non-numeric value throws NumberFormatException,
            // which doInBackground's Throwable handler catches, so the result is null.
            int resId = Integer.valueOf(url);
            bitmap = BitmapDecoder.decodeResource(context, resId, width, height);
            if (cache != null && bitmap != null) { // 放到内存缓存中
                cache.addBitmapToMemCache(bitmap, url, width, height); // 第三步，放在内存中
            }
            return bitmap;
        }

        @Override
        protected Object doInBackground(Void... params) {
            // Quits at once if the view has already moved on to another task.
            final CompactImageView attachedImageView = getAttachedView();
            if (attachedImageView == null) {
                return null;
            }

            final Drawable backDrawable = attachedImageView.getBackground();
            if (backDrawable != null) {
                // Detaches the view's background drawable from its callback, so it no longer
                // invalidates or schedules on the view.
                backDrawable.setCallback(null);
            }
            synchronized (pauseLock) {
                // cancel(true) interrupts this thread, which ends wait with InterruptedException;
                // the loop then sees isCancelled and exits.
                while (paused && !isCancelled()) {
                    Logger2.info("load thread pause ...");
                    try {
                        pauseLock.wait();
                    } catch (InterruptedException exception) {
                        Logger2.warn(exception.toString());
                    }
                }
            }
            if (cache != null) {
                if (!isCancelled()) {
                    Object obj = null;
                    String tempUrl = url;
                    // Disk first: NET looks up url, or url + sampleSize in mode 3, and NET_ZIP
                    // uses the zip reader. LOCAL and RESOURCE skip the disk lookup.
                    if (sourceType == ImageRequest.SourceType.NET) {
                        if (mode == 3) {
                            tempUrl += sampleSize;
                        }
                        obj = cache.getBitmapFromDiskCache(tempUrl, width, height); // 第一步，先去磁盘缓存中读取(其实是用LRU)
                    } else if (sourceType == ImageRequest.SourceType.NET_ZIP) {
                        obj = cache.getBitmapFromZipDiskCache(url, width, height);
                    }
                    if (obj != null) {
                        return obj;
                    }
                }
            }
            if (!isCancelled()) {
                try {
                    // Any Throwable from a loader, including OutOfMemoryError, is logged and turns
                    // into a null result and a failed load.
                    switch (sourceType) {
                        case NET:
                            return loadFromNet(mode);
                        case NET_ZIP:
                            return loadFromNetZip();
                        case LOCAL:
                            return loadFromLocal();
                        case RESOURCE:
                            return loadFromResource();
                        default:
                            return null;
                    }

                } catch (Throwable e) {
                    Logger2.error(e);
                }
            }
            return null;
        }

        @Override
        protected void onCancelled(Object object) {
            super.onCancelled(object);
            synchronized (pauseLock) {
                // Wakes tasks waiting on pauseLock; each rechecks paused and isCancelled, and
                // waits again unless one of them has changed.
                pauseLock.notifyAll();
            }
        }

        @Override
        protected void onPostExecute(Object object) {
            if (isCancelled()) {
                object = null;
            }
            // Null when the view was reused for another URL, so a late result never overwrites a
            // newer image.
            CompactImageView imageView = getAttachedView();

            if (imageView != null) {
                if (object != null) {
                    // A Movie goes to the GIF path; any other non-null result is treated as a
                    // Bitmap.
                    if (object instanceof Movie) {
                        imageView.setGifSource((Movie) object);
                    } else {
                        Bitmap bitmap = (Bitmap) object;
                        imageView.applyBitmap(bitmap, callback);
                    }
                    imageView.markLoaded();
                    Logger2.info("load image success ..." + url);
                } else {
                    // Shows the default image and marks the failure, which lets a later loadImage
                    // for the same URL start again.
                    imageView.showDefaultImage();
                    imageView.markLoadFailed();
                    Logger2.info("load fail ..." + url);
                }
            }
        }
    }

}
