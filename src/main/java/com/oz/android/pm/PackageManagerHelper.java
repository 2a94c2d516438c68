/*
 * Keeps a process-wide cache of installed packages, excluding this app, as AppInfo objects in a
 * list plus lookup maps by UID and by package name, and keeps it in step with package broadcasts.
 * init must run first: it stores the application context and PackageManager that the loading and
 * component methods use, and registers the receiver. getAllPackagesWithSize fills the cache on
 * first use and can load storage sizes once; handlePackageIntent then adds or removes entries and
 * tells registered listeners. packageLock guards the list and map updates, sizeLock serialises
 * size loading, and where both are held sizeLock is taken first.
 */
package com.oz.android.pm;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;

@SuppressWarnings({"WeakerAccess", "unused"})
public class PackageManagerHelper {

    private final static String TAG = "OzPackageManager";

    // Guards packages together with the paired updates to packagesByUid and packagesByName, so the
    // list and both maps change together.
    private final Object packageLock = new Object();
    // Held with sizeLoaded so that only one caller at a time gets past the loaded check, and sizes
    // are fetched at most once overall.
    private final Object sizeLock = new Object();
    private boolean sizeLoaded;
    // Null until the first getAllPackagesWithSize call; an empty list counts as not loaded and is
    // reloaded on the next call.
    private List<AppInfo> packages;
    private PackageManager packageManager;
    private Context context;
    // Packages sharing a UID overwrite each other here, so the last one put wins; both maps are
    // read without packageLock.
    private ConcurrentHashMap<Integer, AppInfo> packagesByUid;
    private ConcurrentHashMap<String, AppInfo> packagesByName;

    // Created eagerly when the class loads, but it cannot load packages until init supplies a
    // context.
    private static PackageManagerHelper instance = new PackageManagerHelper();

    {
        // The instance initializer runs before the private constructor body, so the maps and
        // listener set exist as soon as the singleton does.
        sizeLoaded = false;
        packagesByUid = new ConcurrentHashMap<>();
        packagesByName = new ConcurrentHashMap<>();
        listeners = new CopyOnWriteArraySet<>();
    }

    public static PackageManagerHelper getInstance() {
        return instance;
    }

    private PackageManagerHelper() {

    }

    // Callbacks run on the thread that calls handlePackageIntent, after the cache update for that
    // event.
    public interface PackageChangeListener {
        void onPackageRemoved(String packageName);

        void onPackageAdded(String packageName, AppInfo packageInfoEx);

        void onPackageReplaced(String packageName);
    }

    /**
     * 处理包名变化的Intent
     */
    public void handlePackageIntent(Intent intent) {
        // The data string has the form "package:com.example.app", so the part after the first
        // colon is the package name; without a colon the name stays null and is passed on as null.
        String action = intent.getAction();
        String packageName = null;
        String[] strings = null;
        if (null != intent.getDataString()) {
            strings = intent.getDataString().split(":");
        }
        if (strings != null && strings.length > 1) {
            packageName = strings[1];
        }
        // EXTRA_REPLACING is true for the removed and added broadcasts sent around an update,
        // which the handlers below skip.
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        if (action != null) {
            switch (action) {
                case Intent.ACTION_PACKAGE_ADDED:
                    notifyPackageAdded2(replacing, packageName);
                    break;

                case Intent.ACTION_PACKAGE_REMOVED:
                    notifyPackageRemoved2(replacing, packageName);
                    break;
                case Intent.ACTION_PACKAGE_REPLACED:
                    notifyPackageReplaced2(packageName);
                    break;
            }
        }
    }

    private void notifyPackageAdded2(boolean replacing, String packageName) {
        Log.d(TAG, "notifyPackageAdded() called with: "
                + "replacing = [" + replacing + "], packageName = [" + packageName + "]");
        // An update is reported as ACTION_PACKAGE_REPLACED, so the added half of an update is
        // skipped and listeners hear nothing from it.
        if (replacing) {
            return;
        }
        // loadPackage runs before the lock is taken, since on versions before O it blocks while
        // waiting for size statistics.
        AppInfo app = loadPackage(context, packageName);
        if (app != null) {
            synchronized (packageLock) {
                // If the cache was never loaded, nothing is stored and the method returns before
                // any listener is called.
                if (packages == null) {
                    return;
                }
                packages.add(app);
                packagesByUid.put(app.getPackageInfo().applicationInfo.uid, app);
                packagesByName.put(packageName, app);
            }
        }
        // Also reached when loadPackage returned null, so listeners can receive a null AppInfo.
        for (PackageChangeListener listener : listeners) {
            listener.onPackageAdded(packageName, app);
        }
    }

    private void notifyPackageRemoved2(boolean replacing, String packageName) {
        Log.d(TAG, "notifyPackageRemoved() called with: "
                + "replacing = [" + replacing + "], packageName = [" + packageName + "]");
        // The removed half of an update is skipped, so the entry stays cached through the update.
        if (replacing) {
            return;
        }
        synchronized (packageLock) {
            if (packages != null && packageManager != null) {
                Iterator<AppInfo> iterator = packages.iterator();

                // Every list entry with this name is removed, and the two-argument remove drops a
                // map entry only while it still maps to this same AppInfo, leaving another package
                // that now owns the UID in place.
                while (iterator.hasNext()) {
                    AppInfo info = iterator.next();
                    if (TextUtils.equals(packageName, info.getPackageInfo().packageName)) {
                        iterator.remove();
                        packagesByUid.remove(info.getPackageInfo().applicationInfo.uid, info);
                        packagesByName.remove(info.getPackageInfo().packageName, info);
                    }
                }
            }
        }
        // Listeners are told even when the cache was not loaded or held no matching entry.
        for (PackageChangeListener listener : listeners) {
            listener.onPackageRemoved(packageName);
        }
    }

    private void notifyPackageReplaced2(String packageName) {
        Log.d(TAG, "notifyPackageReplaced() called with: "
                + "packageName = [" + packageName + "]");
        // The cached entry, with its stored PackageInfo and sizes, is left unchanged; only
        // listeners are told.
        for (PackageChangeListener listener : listeners) {
            listener.onPackageReplaced(packageName);
        }
    }

    // Copy-on-write set: duplicates are ignored and iteration in the notify methods sees a
    // snapshot, so listeners may add or remove themselves during a callback.
    private CopyOnWriteArraySet<PackageChangeListener> listeners;

    public void init(Context context) {
        // Keeps the application context, which outlives any activity passed in, and takes the
        // PackageManager from it.
        this.context = context.getApplicationContext();
        this.packageManager = this.context.getPackageManager();
        // Package broadcasts reach only a receiver registered at run time (API 26+).
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        // The anonymous receiver forwards every matching broadcast to handlePackageIntent.
        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handlePackageIntent(intent);
            }
        }, filter);
    }

    // Adding a listener that is already present has no effect.
    public void addListener(Context context, PackageChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Context context, PackageChangeListener listener) {
        listeners.remove(listener);
    }

    // Static and usable without init; the parsed info's sourceDir and publicSourceDir are pointed
    // at the archive file, and when the archive cannot be parsed packageInfo stays null and is
    // passed to AppInfo as is.
    public static AppInfo getArchivePackage(Context context, String archivePath) {
        PackageInfo packageInfo = context.getApplicationContext().getPackageManager()
                .getPackageArchiveInfo(archivePath, 0);
        if (packageInfo != null) {
            packageInfo.applicationInfo.sourceDir = archivePath;
            packageInfo.applicationInfo.publicSourceDir = archivePath;
        }
        return new AppInfo(packageInfo);
    }

    /**
     * 获得所有已安装应用（本应用除外）的包信息，不包含应用程序占用的存储空间
     */
    public List<AppInfo> getAllPackages2() {
        // Returns a new list on each call, so callers may change it without touching the cache.
        return getAllPackagesWithSize(false);
    }

    /**
     * 获得所有已安装应用（本应用除外）的包信息.
     * <p>
     * 注意:如果设定getSize为true，首次获取所有应用的大小有可能会很消耗资源，谨慎使用
     *
     * @param getSize 是否获得包的存储空间信息
     */
    public List<AppInfo> getAllPackagesWithSize(boolean getSize) {
        Log.d(TAG, "getAllPackages() called with: " + "containSize = [" + getSize + "]");
        // The list is read from the system when it is null or empty; GET_UNINSTALLED_PACKAGES also
        // asks for packages that were removed but kept their data.
        synchronized (packageLock) {
            // 单例所有应用包信息仅加载一次
            if (packages == null || packages.isEmpty()) {
                List<android.content.pm.PackageInfo> systemPackageInfos
                        = packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
                packages = new ArrayList<>();
                // This app is recognised by package name and left out of the list and both maps.
                for (android.content.pm.PackageInfo pInfo : systemPackageInfos) {
                    // 跳过本应用
                    if (!TextUtils.equals(pInfo.packageName, context.getPackageName())) {
                        AppInfo packageInfo = new AppInfo(pInfo);
                        packages.add(packageInfo);
                        packagesByUid.put(pInfo.applicationInfo.uid, packageInfo);
                        packagesByName.put(pInfo.packageName, packageInfo);
                    }
                }
            }
            // Without sizes, the copy is made while still holding packageLock and size loading is
            // not started.
            if (!getSize) {
                return new ArrayList<>(packages);
            }
        }
        // packageLock has been released before sizeLock is taken, so the two locks are always
        // acquired in the same order.
        synchronized (sizeLock) {
            // 如果加载过包大小信息直接返回,不再重复加载
            if (sizeLoaded) {
                synchronized (packageLock) {
                    return new ArrayList<>(packages);
                }
            }
            // Sizes are fetched on a snapshot outside packageLock, so broadcasts can still update
            // the cache during the slow load; packages added meanwhile get their sizes from
            // loadPackage.
            List<AppInfo> tempList = snapshotPackages();
            // Set before loading and never reset, so packages whose sizes fail to load are not
            // retried.
            sizeLoaded = true;
            loadPackageSizes(tempList);
            synchronized (packageLock) {
                return new ArrayList<>(packages);
            }
        }
    }

    /**
     * 对当前所有应用信息列表进行快照拷贝
     */
    private List<AppInfo> snapshotPackages() {
        // Shallow copy: the list is new but holds the same AppInfo objects, so sizes set on them
        // show up through the cache.
        List<AppInfo> packages = new ArrayList<>();
        synchronized (packageLock) {
            for (AppInfo pack : this.packages) {
                packages.add(pack);
            }
        }
        return packages;
    }

    /**
     * 加载包大小信息
     */
    private void loadPackageSizes(List<AppInfo> packages) {
        // When this reflective lookup fails, no sizes are loaded on any version and only an error
        // is logged.
        Method getPackageSizeInfo = getPackageSizeInfoMethod();
        if (getPackageSizeInfo != null) {
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                for (final AppInfo info : packages) {
                    // A fresh latch per package makes the loop wait for each asynchronous result
                    // before asking for the next.
                    final CountDownLatch latch = new CountDownLatch(1);
                    try {
                        getPackageSizeInfo.invoke(packageManager, info.getPackageInfo().packageName,
                                new IPackageStatsObserver.Stub() {
                                    @Override
                                    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws
                                            RemoteException {
                                        Log.d(TAG, "onGetStatsCompleted() called with: "
                                                + "pStats = [" + pStats + "], succeeded = [" + succeeded + "]");
                                        info.setPackageStats(pStats);
                                        latch.countDown();
                                    }
                                });
                        // Blocks until the observer's callback counts down; an exception from
                        // invoke skips the wait, and the countDown in finally does nothing once
                        // the count is zero.
                        latch.await();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        latch.countDown();
                    }
                }
            } else {
                StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(
                        Context.STORAGE_STATS_SERVICE);
                for (AppInfo info : packages) {
                    try {
                        // Stats are queried per UID on the default volume, so packages sharing a
                        // UID get the same totals; a failure for one package leaves its storage
                        // stats unset.
                        StorageStats storageStats = storageStatsManager.queryStatsForUid(StorageManager.UUID_DEFAULT,
                                info.getPackageInfo().applicationInfo.uid);
                        info.setStorageStats(storageStats);
                    } catch (Exception e) {
                    }
                }
            }
        } else {
            Log.e(TAG, "getInstalledPackages: can not get getPackageSizeInfo method");
        }
    }

    /**
     * 根据UID获取包装器
     */
    public AppInfo getPackageByUid(int uid) {
        Log.d(TAG, "getPackage() called with: " + "uid = [" + uid + "]");
        // Returns null for an unknown UID and for every UID until the cache has been loaded.
        return packagesByUid.get(uid);
    }

    /**
     * 根据包名获取包装器
     */
    public AppInfo getPackageByName(String pkg) {
        Log.d(TAG, "getPackage() called with: " + "pkg = [" + pkg + "]");
        // Returns null for an unknown name and for every name before the first load.
        return packagesByName.get(pkg);
    }

    /**
     * 加载包信息
     */
    AppInfo loadPackage(Context context, String packageName) {
        // Returns null when the package is not installed; otherwise an AppInfo whose sizes are
        // loaded the same way loadPackageSizes does, with the context argument used for the
        // storage service.
        android.content.pm.PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        final AppInfo appInfo = new AppInfo(packageInfo);
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Method getPackageSizeInfo = getPackageSizeInfoMethod();
            if (getPackageSizeInfo != null) {
                final CountDownLatch latch = new CountDownLatch(1);
                try {
                    getPackageSizeInfo.invoke(packageManager, packageInfo.packageName,
                            new IPackageStatsObserver.Stub() {
                                @Override
                                public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws
                                        RemoteException {
                                    Log.d(TAG, "onGetStatsCompleted() called with: "
                                            + "pStats = [" + pStats + "], succeeded = [" + succeeded + "]");
                                    appInfo.setPackageStats(pStats);
                                    latch.countDown();
                                }
                            });
                    latch.await();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    latch.countDown();
                }
            }
        } else {
            StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(
                    Context.STORAGE_STATS_SERVICE);
            try {
                StorageStats storageStats = storageStatsManager.queryStatsForUid(StorageManager.UUID_DEFAULT,
                        packageInfo.applicationInfo.uid);
                appInfo.setStorageStats(storageStats);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return appInfo;
    }

    /**
     * 反射获取PackageManager方法
     */
    private Method getPackageSizeInfoMethod() {
        try {
            // The method is looked up on PackageManager itself, where getPackageSizeInfo is
            // declared, through the stored context's class loader, so init must have run; either
            // lookup failure gives null.
            Class<?> packageManager = context.getClass().getClassLoader()
                    .loadClass("android.content.pm.PackageManager");
            return packageManager.getDeclaredMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 安装应用程序.
     *
     * @param context 上下文
     */
    public static void installPackage2(Context context, String path) {
        Log.d(TAG, "installPackage() called with: " + "context = [" + context + "], path = [" + path + "]");
        // Nothing happens when the file is missing.
        File file = new File(path);
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From Android N a file URI cannot be handed to another app, so a content URI is
                // used; its authority is this app's package name plus ".fileprovider" and must
                // match a declared provider.
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                // setFlags replaces any earlier flags; NEW_TASK lets the activity start from a
                // non-activity context, and read permission is granted to the installer.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);
        }
    }

    /**
     * 卸载应用程序.
     *
     * @param context     上下文
     * @param packageName 包名
     */
    public static void uninstallPackage2(Context context, String packageName) {
        Log.d(TAG, "uninstallPackage() called with: " + "context = [" + context + "], packageName = [" + packageName +
                "]");
        // Opens the system uninstall prompt for the package; the user confirms, so nothing is
        // removed by this call alone.
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    /**
     * 打开应用详情设置页
     *
     * @param context     上下文
     * @param packageName 包名
     */
    public static void clearPackageCache(Context context, String packageName) {
        Log.d(TAG, "clearCache() called with: " + "context = [" + context + "], packageName = [" + packageName + "]");
        // Opens the app details screen in Settings for the package; nothing is cleared by this
        // call itself.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                Uri.fromParts("package", packageName, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    /**
     * 禁用组件
     */
    public void disableComponent2(ComponentName componentName) {
        Log.d(TAG, "disableComponent() called with: " + "componentName = [" + componentName + "]");
        // Does nothing before init; DONT_KILL_APP changes the component state without stopping the
        // owning app.
        if (packageManager != null) {
            packageManager.setComponentEnabledSetting(componentName, PackageManager
                            .COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * 启用组件
     */
    public void enableComponent2(ComponentName componentName) {
        Log.d(TAG, "enableComponent() called with: " + "componentName = [" + componentName + "]");
        // Same guard and flag as disableComponent2, setting the enabled state instead.
        if (packageManager != null) {
            packageManager.setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
    }
}
