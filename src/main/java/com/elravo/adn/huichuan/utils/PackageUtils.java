/*
 * Helpers for APK files and installed packages: starting the system installer for a downloaded
 * file, reading the package name from an archive, checking whether a package is installed and
 * opening an app's launch activity. Failures inside the try blocks are logged or ignored and
 * reported as false or null rather than rethrown.
 */
package com.elravo.adn.huichuan.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.elravo.adn.huichuan.file.FileProvider;

import java.io.File;

/**
 * 应用信息工具包
 */

public final class PackageUtils {
    /**
     * Appended to the host package name to form the authority passed to FileProvider: package
     * "com.example" gives "com.example.adn.hc.fileProvider".
     */
    private static final String fileProviderSuffix = ".adn.hc.fileProvider";

    public static boolean installApk(Context context, String filePath) {
        boolean res = false;
        // A null context, an empty path or a missing file returns false without starting anything.
        if (context != null && !TextUtils.isEmpty(filePath)) {
            try {
                File mFile = new File(filePath);
                if (!mFile.exists()) {
                    return false;
                }
                Intent mIntent = new Intent("android.intent.action.VIEW");
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                Uri mUri;
                // From Android N on, a content URI from the file provider is used; older versions
                // use a plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mUri = FileProvider.getUriForFile(context.getApplicationContext(), context.getPackageName() + fileProviderSuffix, mFile);
                } else {
                    mUri = Uri.fromFile(mFile);
                }
                mIntent.setDataAndType(mUri, "application/vnd.android.package-archive");
                // Grants read access so the installer can open the content URI.
                mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is
                // added above.
                context.getApplicationContext().startActivity(mIntent);
                // True means the installer activity was started, not that the installation
                // finished.
                res = true;
            } catch (Exception e) {
                Log.i("SimpleDownloader", "Exception is " + e.toString());
            }
        }

        return res;
    }

    private static String getArchivePackageName(Context context, String archive) {
        ApplicationInfo info = getArchiveApplicationInfo(context, archive);
        // An empty package name is returned as null.
        return info != null && !TextUtils.isEmpty(info.packageName) ? info.packageName : null;
    }

    public static boolean isArchiveInstalled(Context context, String archive) {
        PackageManager pm = context.getPackageManager();
        // Parses the archive on disk. A null result means it could not be read as a package and is
        // reported as not installed.
        PackageInfo pkgInfo = pm.getPackageArchiveInfo(archive, PackageManager.GET_ACTIVITIES);
        if (null != pkgInfo) {
            String packageName = pkgInfo.applicationInfo.packageName;
            PackageInfo packageInfo = null;
            try {
                // Looked up by the archive's package name. NameNotFoundException leaves
                // packageInfo null, so the result is false.
                packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return packageInfo != null;
        } else {
            return false;
        }

    }

    @Nullable
    private static ApplicationInfo getArchiveApplicationInfo(Context context, String archive) {
        ApplicationInfo info = null;

        try {
            File apkFile = new File(archive);
            // A missing file returns null before the package manager is asked.
            if (!apkFile.exists()) {
                return null;
            }

            PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(archive, 1);
            if (packageInfo != null) {
                info = packageInfo.applicationInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * @param packagename
     * @param context
     * @return 判断包名是否已安装
     */
    public static boolean isPackageInstalled(String packagename, Context context) {
        try {
            // Any throwable, including NameNotFoundException or a null context, gives false.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
            if (packageInfo != null) {
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    private static void launchApp(Context pContext, String pPackageName) {
        if (TextUtils.isEmpty(pPackageName)) return;
        try {
            PackageManager packageManager = pContext.getPackageManager();
            Intent intent2 = packageManager.getLaunchIntentForPackage(pPackageName);
            // If the package has no launch intent, nothing is started.
            if (intent2 == null) return;
            pContext.startActivity(intent2);
        } catch (Exception e) {
        }
    }

}
