/*
 * Resolves two device identifiers through a memory cache, then an encrypted preference cache in
 * IdPreferenceStore, then the system. The Android ID comes from Settings.Secure, and the telephony
 * device ID needs READ_PHONE_STATE. Both public methods are static synchronized on the class, so
 * they never run concurrently. Both write to the same preference file under
 * IdPreferenceStore.KEY_ID, and a non-empty result is written back so later calls skip the system
 * query.
 */
package com.baidu.xenv.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.xenv.cache.IdPreferenceStore;

public final class DeviceIdHelper {
    /**
     * 缓存的设备ID
     */
    private static String cachedDeviceId;
    private static String cachedAndroidId = "";

    /**
     * 获取Android_ID
     *
     * @param ctx 上下文
     * @return Android_ID
     */
    public static synchronized String getAndroidId(Context ctx) {
        try {
            // Only an empty or null memory cache triggers a lookup. A null from Settings.Secure
            // leaves the cache empty, so the next call queries again.
            if (TextUtils.isEmpty(cachedAndroidId)) {
                IdPreferenceStore store = new IdPreferenceStore(ctx);
                String andriodId = store.getValue();
                if (TextUtils.isEmpty(andriodId)) {
                    andriodId =
                            Settings.Secure.getString(ctx.getContentResolver(),
                                    Settings.Secure.ANDROID_ID);
                    try {
                        // A failed write is ignored; the ID is still cached in memory and
                        // returned.
                        String encodeId = IdPreferenceStore.encodeValue(andriodId);
                        store.editor.putString(IdPreferenceStore.KEY_ID, encodeId);
                        store.editor.commit();
                    } catch (Throwable sre) {
                    }
                    cachedAndroidId = andriodId;
                } else {
                    cachedAndroidId = andriodId;
                }
            }
        } catch (Throwable e) {
        }
        return cachedAndroidId;
    }

    /**
     * 获取 imei 或者 meid
     */
    @SuppressLint("HardwareIds")
    public static synchronized String getDeviceId2(Context ctx) {
        String deviceId = "";

        try {
            // The empty string counts as "not cached", so a device without an ID repeats the full
            // lookup on every call.
            if (!TextUtils.isEmpty(cachedDeviceId)) {
                return cachedDeviceId;
            }

            IdPreferenceStore store = new IdPreferenceStore(ctx);

            // 获取缓存
            deviceId = store.getFreshValue();

            // getFreshValue returns "" when the stored timestamp is more than 24 hours old, which
            // sends the call to the system lookup below.
            if (TextUtils.isEmpty(deviceId)) {

                // A denied permission returns "" without touching either cache, so a permission
                // granted later takes effect on the next call.
                if (ctx.checkPermission(Manifest.permission.READ_PHONE_STATE,
                        Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_DENIED) {
                    return deviceId;
                }

                // 如果没有获取到缓存,则去获取新的
                deviceId = fetchDeviceId(ctx);

                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = "";
                }

                cachedDeviceId = deviceId;

                // 取到以后做缓存
                if (!TextUtils.isEmpty(deviceId)) {
                    String encodeId = IdPreferenceStore.encodeValue(deviceId);
                    store.editor.putString(IdPreferenceStore.KEY_ID, encodeId);
                    store.editor.commit();
                    // The timestamp is written after the ID, so getFreshValue measures age from
                    // this moment.
                    Long now = Long.valueOf(System.currentTimeMillis());
                    store.editor.putLong(IdPreferenceStore.KEY_TIME, now.longValue());
                    store.editor.commit();
                }
            } else {
                cachedDeviceId = deviceId;
            }

        } catch (Throwable ex) {
        }
        return deviceId;
    }


    @SuppressLint("HardwareIds")
    private static String fetchDeviceId(Context ctx) {
        try {
            // Any exception, such as a missing telephony service or a SecurityException, becomes
            // "".
            return ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE))
                    .getDeviceId();
        } catch (Throwable e) {
            return "";
        }
    }

    private static int cachedStatus = -1;
}
