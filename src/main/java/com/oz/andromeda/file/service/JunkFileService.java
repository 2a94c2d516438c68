/*
 * Measures reclaimable storage in a process-wide singleton. A background thread first totals image
 * and video thumbnails listed by MediaStore. It then collects APKs from a MediaStore path query
 * and from a walk of Android/data, where it also sizes non-empty cache folders of installed
 * packages and whole folders of packages no longer installed. Each pass builds results in working
 * fields and swaps them into published fields under the instance lock, and the synchronized
 * getters hand out copies. init must be given a Context before a scan runs, and completion is
 * signalled by posting EventJunkFile on the default EventBus.
 */
package com.oz.andromeda.file.service;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.oz.android.pm.AppInfo;
import com.oz.android.pm.PackageManagerHelper;
import com.oz.sdk.f.TimeUtils;
import com.oz.util.FileUtils;
import com.oz.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class JunkFileService {
    private static final String TAG = "JunkFileService";

    /**
     * Start time of the last scan in milliseconds; it is 0 until the first scan and is set before
     * the worker thread runs, so a call made while a scan is still running is throttled too.
     */
    private long lastScanTime;

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static JunkFileService instance=new JunkFileService();
    private Context context;

    /**
     * Published thumbnail results, replaced as a whole by scanThumbnails.
     */
    private long thumbnailSize;
    private List<String> thumbnailPaths=new ArrayList<>();

    /**
     * Working APK totals for the current pass, filled on the scanning thread and copied into
     * apkSize and apkPaths when the pass ends.
     */
    private long scannedApkSize;
    private List<String> scannedApkPaths=new ArrayList<>();

    private long apkSize;
    private List<String> apkPaths=new ArrayList<>();

    /**
     * The unprefixed cache and leftover-app fields are the published values; the scanned ones are
     * filled by scanAndroidData and copied over at the end of scanApks.
     */
    private long externalCacheSize;
    private long scannedExternalCacheSize;
    private List<String> externalCachePaths=new ArrayList<>();
    private List<String> scannedExternalCachePaths=new ArrayList<>();

    private long uninstalledAppSize;
    private long scannedUninstalledSize;
    private List<String> uninstalledAppPaths=new ArrayList<>();
    private List<String> scannedUninstalledPaths=new ArrayList<>();

    public static JunkFileService getInstance() {
        return instance;
    }

    private JunkFileService() {
    }

    /**
     * The first call that supplies a Context wins; later calls leave it unchanged.
     */
    public void init(Context context){
        if(this.context==null){
            this.context=context;
        }
    }

    public void startScanIfNeeded(){
            startScan(false);
    }

    /**
     * force skips the check in shouldScan.
     */
    public void startScan(boolean force){
        if(force||shouldScan()){
            // Stamped before the thread starts, so callers arriving in the meantime see a recent
            // time and skip.
            lastScanTime=System.currentTimeMillis();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // An exception in scanThumbnails skips scanApks, leaving the APK results from
                    // the previous pass in place.
                    try {
                        Log.e(TAG, "run: start");
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                        scanThumbnails();
                        scanApks();
                    }catch (Exception ex){
                        //ignore
                    }
                    // Posted after the try block, so it also follows a scan that threw; listeners
                    // should read the getters rather than assume every category was refreshed.
                    EventBus.getDefault().post(new EventJunkFile());

                    Log.e(TAG, "run: scan completely, apk size: "+StorageUtils.formatSize(apkSize));
                    Log.e(TAG, "run: scan completely, thumbnail size: "+StorageUtils.formatSize(thumbnailSize));
                    Log.e(TAG, "run: scan completely, external cache size: "+StorageUtils.formatSize(externalCacheSize));
                    Log.e(TAG, "run: scan completely, uninstalled app size: "+StorageUtils.formatSize(uninstalledAppSize));
                }
            }).start();
        }else {
            Log.e(TAG, "startScan: not need to scan now");
        }
    }

    /**
     * Adds the on-disk length of each image and video thumbnail path MediaStore lists; File.length
     * gives 0 for a missing file, so stale rows add nothing to the size but still enter the list.
     */
    private void scanThumbnails(){
        int count=0;
        long size=0;
        List<String> tempPaths=new ArrayList<>();

        //图片缩略图
        Uri uri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Thumbnails.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null,
                null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                // 获取图片的路径
                String path = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Images.Thumbnails.DATA));

                File file=new File(path);
                size+=file.length();
                count++;
                tempPaths.add(path);
            }

            cursor.close();
        }else {
            Log.e(TAG, "scanThumbnail: image, get thumbnails failed");
        }
        Log.d(TAG, "scanThumbnail: image, count:"+count+", size: "+(size));

        //视频缩略图
         uri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
        projection = new String[]{MediaStore.Video.Thumbnails.DATA};
         cursor = context.getContentResolver().query(uri, projection, null,
                null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                // 获取图片的路径
                String path = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Video.Thumbnails.DATA));

                File file=new File(path);
                size+=file.length();
                count++;
                tempPaths.add(path);
            }

            cursor.close();
        }else {
            Log.e(TAG, "scanThumbnail: video, get thumbnails failed");
        }
        // count and size carry over from the image pass, so this log shows combined totals: 3
        // image thumbnails plus 2 video ones logs count 5.
        Log.d(TAG, "scanThumbnail: video, count:"+count+", size: "+(size));

        // The list reference is replaced rather than changed, so copies already taken by
        // getThumbnailPaths stay as they were.
        synchronized (this) {
            thumbnailSize = size;
            thumbnailPaths=tempPaths;
        }
    }

    /**
     * Runs on the scanning thread: collects APKs from MediaStore, adds those found under
     * Android/data, then publishes APK, cache and leftover-app results together.
     */
    public void scanApks() {
        scannedApkSize =0;
        scannedApkPaths.clear();

        // The published cache and leftover results are emptied here, so their getters report zero
        // and empty lists until this pass publishes.
        synchronized (this) {
            externalCacheSize=0;
            if(externalCachePaths!=null) externalCachePaths.clear();
            uninstalledAppSize=0;
            if(uninstalledAppPaths!=null) uninstalledAppPaths.clear();
        }

        String[] projection = new String[]{MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.SIZE};

        Uri uri = MediaStore.Files.getContentUri("external");
        String[] suffixes = new String[]{"apk"};
        StringBuilder builder = new StringBuilder();
        String[] selectionArgs = new String[suffixes.length];
        // Builds one LIKE clause per suffix joined by or; with the single suffix here the
        // selection is "DATA like ?" with argument "%.apk", and adding "xapk" would append " or
        // DATA like ?" with "%.xapk".
        for (int i = 0; i < suffixes.length; i++) {
            if (i == 0) {
                builder.append(MediaStore.Files.FileColumns.DATA + " like ?");
            } else {
                builder.append(" or " + MediaStore.Files.FileColumns.DATA + " like ?");
            }
            selectionArgs[i] = "%." + suffixes[i];
        }

        String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED
                + " " + "DESC";
        Cursor cursor = context.getContentResolver().query(uri,
                projection, builder.toString(), selectionArgs, sortOrder);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor
                        .getString(cursor
                                .getColumnIndex(MediaStore.Files.FileColumns.DATA));
                // The size comes from the MediaStore SIZE column, not from the file itself.
                long size = cursor
                        .getLong(cursor
                                .getColumnIndex(MediaStore.Files.FileColumns.SIZE));

                this.scannedApkSize += size;
                scannedApkPaths.add(path);
            }

            cursor.close();
        }else {
            Log.e(TAG, "scanApk: get apk failed");
        }

        // Must run after the MediaStore loop, because collectApk skips paths already in
        // scannedApkPaths.
        scanAndroidData();

        // Copies are handed over, so the next scan's clear() calls leave the published lists alone.
        synchronized (this) {
            this.apkSize = scannedApkSize;
            this.apkPaths = new ArrayList<>(this.scannedApkPaths);
            this.externalCacheSize=scannedExternalCacheSize;
            this.externalCachePaths=new ArrayList<>(scannedExternalCachePaths);
            this.uninstalledAppSize=scannedUninstalledSize;
            this.uninstalledAppPaths=new ArrayList<>(scannedUninstalledPaths);
        }
    }

    /**
     * Collects the package names of installed apps, then walks Android/data. If the
     * package list is null, no folder is classed as a leftover, but caches are still checked.
     */
    private synchronized void scanAndroidData() {
        // The method is synchronized, so the instance lock is held for the whole Android/data walk
        // and the getters block until it ends.
        scannedExternalCacheSize = 0;
        scannedExternalCachePaths.clear();
        scannedUninstalledSize=0;
        scannedUninstalledPaths.clear();

        List<AppInfo> packageInfos= PackageManagerHelper.getInstance().getAllPackages2();
        List<String> packageNames=null;
        if(packageInfos!=null){
            packageNames=new ArrayList<>();
            for(AppInfo info:packageInfos){
                // Entries without a PackageInfo are left out, so their folders are classed as
                // leftovers.
                if(info.getPackageInfo()!=null){
                    packageNames.add(info.getPackageInfo().packageName);
                }
            }
        }

        File external = Environment.getExternalStorageDirectory();
        String path = external.getAbsolutePath();
        File androidData = new File(path + "/Android/data");
        // Starts at depth 0 with a limit of 5, so folders down to five levels below Android/data
        // are listed and a call at depth 6 returns at once.
        scanDirectory(androidData, true, true, packageNames,0,5);
    }

    private synchronized void scanDirectory(File directory, boolean justAndroidData, boolean scanCache,List<String> packageNames, int depth, int maxDepth) {
        if(depth>maxDepth) {
            Log.e(TAG, "scanDirectory: so deep, ignore");
            return;
        }
        // listFiles gives null for a missing or unreadable directory; that and an empty folder
        // both end this branch.
        File[] files = directory.listFiles();
        if (files == null || files.length == 0) {
            return;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                String dirName=file.getName();
                // The app's own folder, and any folder of the same name deeper down, is skipped
                // together with everything beneath it.
                if(TextUtils.equals(context.getPackageName(),dirName)){//自己的目录
                    continue;
                }

                // Only package folders directly under Android/data are classified; the name must
                // split into more than two dot parts, so "com.example.app" qualifies while
                // "com.example" and hidden folders do not.
                if(depth==0&&!file.isHidden()&& dirName.split("\\.").length > 2){//业务的包名至少都是2层以上
                    // With a null package list this branch never applies and the folder falls
                    // through to the cache check.
                    if(packageNames!=null&&!packageNames.contains(dirName)) {
                        long fileSize = FileUtils.getFileSize(file);
                        String filePath = file.getAbsolutePath();
                        scannedUninstalledSize+=fileSize;
                        scannedUninstalledPaths.add(filePath);

                        Log.e(TAG, "scanDirectory: uninstall app: "+filePath+", size: "+fileSize);
                    }else if(scanCache){
                        File cache = new File(file.getAbsolutePath() + "/cache");
                        Log.d(TAG, "scanDirectory: cache path: "+cache.getAbsolutePath());
                        // Only a cache folder that exists and lists at least one entry is counted.
                        if (cache.exists()) {
                            String[] names = cache.list();
                            if (names != null && names.length > 0) {
                                Log.d(TAG, "scanDirectory: external cache exist");
                                long fileSize = FileUtils.getFileSize(cache);
                                scannedExternalCacheSize += fileSize;
                                if (scannedExternalCachePaths != null) {
                                    scannedExternalCachePaths.add(cache.getAbsolutePath());
                                }
                            }
                        }
                    }
                }

                // Every subfolder is walked, leftovers included, with scanCache off so cache
                // folders are checked only at package level.
                scanDirectory(file, justAndroidData, false, packageNames,depth+1,maxDepth);
            } else if (justAndroidData) {//所有目录下的apk都统计
                collectApk(file);
            }
        }
    }

    private void collectApk(File file) {
        String path = file.getAbsolutePath();
        // This suffix check is case-sensitive, unlike the MediaStore LIKE query.
        // An APK the MediaStore query already listed is not counted twice.
        if (path.endsWith(".apk") && !scannedApkPaths.contains(path)) {
            // Here the size is the file's length, whereas MediaStore rows use their SIZE column.
            scannedApkSize += file.length();
            scannedApkPaths.add(path);
        }
    }

    /**
     * Each getter takes the lock separately, so a size and its path list read in two calls may
     * come from different passes; lists are returned as copies the caller may change.
     */
    public synchronized long getThumbnailSize() {
        return thumbnailSize;
    }

    public synchronized List<String> getThumbnailPaths() {
        return new ArrayList<>(thumbnailPaths);
    }

    public synchronized long getApkSize(){
        return apkSize;
    }

    public synchronized List<String> getApkPaths() {
        return new ArrayList<>(apkPaths);
    }

    public synchronized long getExternalCacheSize() {
        return externalCacheSize;
    }

    public synchronized List<String> getExternalCachePaths() {
        return new ArrayList<>(externalCachePaths);
    }

    public synchronized long getUninstalledAppSize() {
        return uninstalledAppSize;
    }

    public synchronized List<String> getUninstalledAppPaths() {
        return new ArrayList<>(uninstalledAppPaths);
    }

    /**
     * Scans again only when TimeUtils.isWithinOneHour is false for the last start time.
     */
    private boolean shouldScan(){
        return !TimeUtils.isWithinOneHour(lastScanTime);
    }
}
