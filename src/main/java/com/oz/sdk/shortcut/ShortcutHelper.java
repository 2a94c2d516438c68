/*
 * Asks the home screen to add a news shortcut, using the Context and ShortcutData that init stores
 * in the singleton, so init must run before addNewsShortcut2. addNewsShortcut2 stops if a shortcut
 * with the fixed label is already pinned. On two device families it may instead show
 * ShortcutPermissionActivity once per date. Otherwise it requests the shortcut: up to API 25
 * through the broadcast built by sendInstallShortcut, and from API 26 through
 * ShortcutManager.requestPinShortcut, with both launching TransferActivity.
 */
package com.oz.sdk.shortcut;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.DrawableRes;

import com.oz.android.device.DeviceUtils;
import com.oz.launcher.ShortcutChecker;
import com.oz.news.ContentTypeResolver;
import com.oz.sdk.f.TimeUtils;
import com.oz.sdk.settings.AppSettings;

import java.util.List;

public class ShortcutHelper {
    private static ShortcutHelper instance = new ShortcutHelper();
    private String appName;
    private Context context;
    private ShortcutData shortcutData;
    /**
     * This is both the shortcut's short label and the key isShortcutPinned matches on, so changing
     * it leaves shortcuts pinned under the old label unrecognised and a new one gets requested.
     */
    private String shortcutLabel = "头条新闻";
    private boolean supportsPinnedShortcuts;

    private ShortcutHelper() {
        supportsPinnedShortcuts = Build.VERSION.SDK_INT > 23;
    }

    public static ShortcutHelper getInstance() {
        return instance;
    }

    /**
     * The last two arguments are drawable resource ids, stored as icon and newsIcon. The id is
     * fixed to "entry", so the API 26+ shortcut id becomes "entry-news".
     */
    public void init(Context context, String appName, String className, int shortcutId, int newsShortcutId) {
        this.context = context;
        this.appName = appName;
        shortcutData = new ShortcutData("entry", this.appName, this.context.getPackageName(), className, shortcutId, newsShortcutId);
    }

    private boolean isShortcutPinned(String shortcutLabel) {
        // Older launchers cannot be queried through ShortcutManager
        if (Build.VERSION.SDK_INT <= 24) return ShortcutChecker.check(context, shortcutLabel);
        // From API 25 the app's own pinned shortcuts are matched by short label only, and an empty
        // list gives false.
        ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
        List<ShortcutInfo> pinned = shortcutManager.getPinnedShortcuts();
        if (!pinned.isEmpty()) {
            for (ShortcutInfo info : pinned) {
                if (TextUtils.equals(shortcutLabel, info.getShortLabel())) return true;
            }
        }
        return false;
    }

    public void addNewsShortcut2() {
        Log.d("OzShortcutManager", "addNewsShortcut() called: shortcut: " + shortcutData);
        // While a matching shortcut is pinned nothing else runs, including the permission hint.
        if (isShortcutPinned(shortcutLabel)) {
            return;
        }
        if (DeviceUtils.isHuaWei() || DeviceUtils.isXiaoMi()) {
            // The saved date limits the hint to one showing per value of TimeUtils.getCurrentDate.
            // For example, the first call on a new date saves the date and shows the activity, and
            // a second call on that date goes straight to the pin request.
            String saved = AppSettings.getInstance().getString("permission_hint_date");
            String currentDate = TimeUtils.getCurrentDate();
            if (!TextUtils.equals(saved, currentDate)) {
                AppSettings.getInstance().saveString("permission_hint_date", currentDate);
                // The date is saved even below API 26, where no activity starts and the broadcast
                // path follows, so on those versions the hint is never shown.
                if (Build.VERSION.SDK_INT > 25) {
                    Intent i = new Intent(context, ShortcutPermissionActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                    return;
                }
            }
        }
        try {
            // requestPinShortcut exists only from API 26, so versions up to 25 use the launcher
            // broadcast.
            if (Build.VERSION.SDK_INT <= 25) {
                Intent shortcutIntent = new Intent();
                shortcutIntent.setComponent(new ComponentName(context.getPackageName(), "com.oz.notify.TransferActivity"));
                // A news type of 2 selects the second destination name, and any other value
                // selects the first.
                if (ContentTypeResolver.getNewsType() != 2)
                    shortcutIntent.putExtra("extra_dest_activity", "com.uc.NewsActivity");
                else shortcutIntent.putExtra("extra_dest_activity", "com.baidu.BaiduNewsActivity");
                shortcutIntent.putExtra("extra_dont_show_main", true);
                shortcutIntent.putExtra("extra_from", 1);
                shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                sendInstallShortcut(shortcutLabel, shortcutData.newsIcon, shortcutIntent);
            } else {
                Intent launchIntent = new Intent();
                launchIntent.setClassName(context.getPackageName(), "com.oz.notify.TransferActivity");
                launchIntent.setAction(Intent.ACTION_VIEW);
                if (ContentTypeResolver.getNewsType() != 2)
                    launchIntent.putExtra("extra_dest_activity", "com.uc.NewsActivity");
                else launchIntent.putExtra("extra_dest_activity", "com.baidu.BaiduNewsActivity");
                launchIntent.putExtra("extra_dont_show_main", true);
                launchIntent.putExtra("extra_from", 1);
                ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
                ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, shortcutData.id + "-news");
                builder.setActivity(new ComponentName(shortcutData.packageName, shortcutData.className));
                builder.setShortLabel(shortcutLabel);
                builder.setIcon(Icon.createWithResource(context, shortcutData.newsIcon));
                builder.setIntent(launchIntent);
                ShortcutInfo pinShortcutInfo = builder.build();
                // No callback is given, and any exception from either branch is caught and
                // dropped, so the caller cannot tell whether a shortcut was offered.
                shortcutManager.requestPinShortcut(pinShortcutInfo, null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the legacy install broadcast with the name, the icon resolved against this package,
     * the launch intent, and duplicate=false for launchers that honour it.
     */
    private void sendInstallShortcut(String name, @DrawableRes int icon, Intent shortcutIntent) {
        Log.d("OzShortcutManager", "addShortcut() called with: name = [" + name + "], icon = [" + icon + "], shortcutIntent = [" + shortcutIntent + "]");
        // 创建快捷方式的Intent
        Intent setName4Intent = new Intent();
        // 设置快捷方式名称
        setName4Intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        // 设置快捷方式图标
        Intent.ShortcutIconResource shortcutIconResource = Intent.ShortcutIconResource.fromContext(context, icon);
        setName4Intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortcutIconResource);
        // 设置启动的Intent
        setName4Intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        // 设置不可重复创建
        setName4Intent.putExtra("duplicate", false);
        setName4Intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        context.sendBroadcast(setName4Intent);
    }

    public void release() {
    }

    /**
     * Filled once by init and read field by field by ShortcutHelper; toString only feeds the debug
     * log.
     */
    public static class ShortcutData {
        String className;
        @DrawableRes
        int icon;
        String id;
        String name;
        @DrawableRes
        int newsIcon;
        String packageName;

        public ShortcutData(String id, String name, String packageName, String className, int icon, int newsIcon) {
            this.id = id;
            this.name = name;
            this.packageName = packageName;
            this.className = className;
            this.icon = icon;
            this.newsIcon = newsIcon;
        }

        @Override
        public String toString() {
            return "Shortcut{, id='" + this.id + "', name='" + this.name + "', packageName='" + this.packageName + "', className='" + this.className + "', icon=" + this.icon + ", newsIcon=" + this.newsIcon + "}";
        }
    }
}
