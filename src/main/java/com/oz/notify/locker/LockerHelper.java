package com.oz.notify.locker;

import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.da.LockScreenLauncher;
import com.da.lk.BaiduTab2LockerActivity;
import com.da.lk.LockerActivity;
import com.oz.ad.AdConfigManager;
import com.oz.ad.AdPositionIds;
import com.oz.android.device.DeviceUtils;
import com.oz.launch.TaskLauncher;
import com.oz.sdk.AppPrefs;
import com.oz.sdk.SdkCore;
import com.oz.sdk.settings.AppSettings;

/**
 * Opens the locker screen. Every launch sets FLAG_ACTIVITY_NEW_TASK because the given context need
 * not be an Activity.
 */
public class LockerHelper {

    private static final String TAG = "LockerHelper";

    /**
     * Launches only if every gate passes: the lock-screen pref is on, enableLogging is false,
     * LockScreenLauncher is not disabled, an "ad_p_lock" ad id exists, feature bit 256 is set and
     * the "locker" setting is true (default false). A failed gate returns, some after an error
     * log. from is optional and may be empty.
     */
    public static void startActivity(Context context, Integer... from) {
        if (!AppPrefs.isLockScreenConfigEnabled(context)) return;

        if (SdkCore.enableLogging) return;
        if (LockScreenLauncher.disabled) return;
        if (TextUtils.isEmpty(AdPositionIds.getAdId("ad_p_lock"))) return;
        if (!AppSettings.getInstance().hasFeature(256)) {
            Log.e(TAG, "startActivity: FUNC_LOCK not enable");
            return;
        }
        if (!AppSettings.getInstance().getBooleanOr("locker", false)) {
            Log.e(TAG, "startActivity: answer LOCK not enable");
            return;
        }

        // When the device is not reported safe, or "launcherDisable" is set,
        // BaiduTab2LockerActivity is always launched. This ignores the Baidu locker id and
        // isBdLockEnabled and adds no from_alive extra.
        if (SdkCore.isDeviceSafe() && !AppSettings.getInstance().getBoolean("launcherDisable")) {
                    Intent intent = new Intent();
                    // Both branches of feature bit 16384 choose the same way. The Baidu activity
                    // is used only when a Baidu locker id exists and Baidu lock is enabled;
                    // otherwise LockerActivity.
                    if (AppSettings.getInstance().hasFeature(16384)) {
                        if (!TextUtils.isEmpty(SdkCore.getDeviceStats().getBaiduLockerId())
                                && AdConfigManager.getInstance().isBdLockEnabled()) {
                            intent.setClass(context, BaiduTab2LockerActivity.class);
                        } else {
                            intent.setClass(context, LockerActivity.class);
                        }
                    } else {
                        if (!TextUtils.isEmpty(SdkCore.getDeviceStats().getBaiduLockerId())
                                && AdConfigManager.getInstance().isBdLockEnabled()) {
                            intent.setClass(context, BaiduTab2LockerActivity.class);
                        } else {
                            intent.setClass(context, LockerActivity.class);
                        }
                    }

                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // from_alive is attached only on devices where isXiaoMi() holds and only when
                    // exactly one value was passed. Zero or several values add nothing.
                    if (DeviceUtils.isXiaoMi() && from != null && from.length == 1) {
                        intent.putExtra("from_alive", from[0]);
                    }
                    TaskLauncher.launchIntent(context, intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(context, BaiduTab2LockerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            TaskLauncher.launchIntent(context, intent);
        }
    }

    /**
     * Same launch as startActivity, without the LockScreenLauncher.disabled, "locker",
     * device-safety and "launcherDisable" checks. The activity is always chosen by Baidu locker id
     * and isBdLockEnabled.
     */
    public static void startActivitySelf(Context context, Integer... from) {
        if (!AppPrefs.isLockScreenConfigEnabled(context)) return;

        if (SdkCore.enableLogging) return;
        if (TextUtils.isEmpty(AdPositionIds.getAdId("ad_p_lock"))) return;
        if (!AppSettings.getInstance().hasFeature(256)) {
            Log.e(TAG, "startActivitySelf: FUNC_LOCK not enable");
            return;
        }
        Intent intent = new Intent();
        if (AppSettings.getInstance().hasFeature(16384)) {
            if (!TextUtils.isEmpty(SdkCore.getDeviceStats().getBaiduLockerId())
                    && AdConfigManager.getInstance().isBdLockEnabled()) {
                intent.setClass(context, BaiduTab2LockerActivity.class);
            } else {
                intent.setClass(context, LockerActivity.class);
            }
        } else {
            if (!TextUtils.isEmpty(SdkCore.getDeviceStats().getBaiduLockerId())
                    && AdConfigManager.getInstance().isBdLockEnabled()) {
                intent.setClass(context, BaiduTab2LockerActivity.class);
            } else {
                intent.setClass(context, LockerActivity.class);
            }
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (DeviceUtils.isXiaoMi() && from != null && from.length == 1) {
            intent.putExtra("from_alive", from[0]);
        }
        TaskLauncher.launchIntent(context, intent);
    }

    /**
     * 判断是否开启锁屏
     */
    public static boolean isLocked(Context context) {
        KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return mKeyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * Runs at most once per time enableLogging is true. The flag is cleared before the loop, so
     * later calls do nothing until it is set again. It has the same feature-256 and "locker" gates
     * as startActivity.
     */
    public static void sendLockerIntents(Context context){
        if (!AppSettings.getInstance().hasFeature(256)) {
            Log.e(TAG, "startActivitySelf: FUNC_LOCK not enable");
            return;
        }

        if (!AppSettings.getInstance().getBooleanOr("locker", false)) {
            Log.e(TAG, "startActivity: answer LOCK not enable");
            return;
        }

        if (SdkCore.enableLogging) {
            SdkCore.enableLogging = false;
            // Sends the same activity intent ten times. Each pass uses request code 0 and an equal
            // intent, so getActivity yields a matching PendingIntent each time.
            for (int i = 0; i < 10; i++) {
                Intent intent = new Intent();
                if (AppSettings.getInstance().hasFeature(16384)) {
                    if (!TextUtils.isEmpty(SdkCore.getDeviceStats().getBaiduLockerId())
                            && AdConfigManager.getInstance().isBdLockEnabled()) {
                        intent.setClass(context, BaiduTab2LockerActivity.class);
                    } else {
                        intent.setClass(context, LockerActivity.class);
                    }
                } else {
                    if (!TextUtils.isEmpty(SdkCore.getDeviceStats().getBaiduLockerId())
                            && AdConfigManager.getInstance().isBdLockEnabled()) {
                        intent.setClass(context, BaiduTab2LockerActivity.class);
                    } else {
                        intent.setClass(context, LockerActivity.class);
                    }
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }
        }
    }



    /**
     * Returns this package's "currentstate" from the lock-screen permission provider. It returns 1
     * when the provider gives no cursor, has no row for the package, or the query throws.
     */
    public static int getVivoLockState(Context context) {
        String pkgName = context.getPackageName();
        Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/control_locked_screen_action");

        // The package name is bound as an argument rather than spliced into the selection.
        String selection = "pkgname = ?";
        String[] selectionArgs = new String[]{pkgName};
        try {
            Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int currentstate = cursor.getInt(cursor.getColumnIndex("currentstate"));
                    cursor.close();
                    return currentstate;
                }
                cursor.close();
                return 1;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return 1;
    }

}
