/*
 * Static helpers for SDK startup: a local unit configuration load, a persisted device id, flushing
 * queued reports and logs, log-style event tracking, statistics registration and platform SDK
 * initialization. Most of them get the application context from ContextHolder, so that holder must
 * be set before they are called.
 */
package com.platform.ta.api;

import android.content.Context;
import android.text.TextUtils;

import com.platform.configure.loader.UnitConfigLoader;
import com.platform.core.base.AppParams;
import com.platform.core.service.AdPlatformSdk;
import com.platform.core.service.AdService;
import com.platform.library.context.ContextHolder;
import com.platform.library.log.db.LogManager;
import com.platform.library.report.ReporterManager;
import com.platform.library.utils.CommonDeviceUtil;
import com.platform.library.utils.FileUtil;
import com.platform.library.utils.PrefUtils;
import com.platform.ta.api.statistics.IStatistics;

import java.util.UUID;

public class AdSdkHelper {

    public static void initLocalConfig() {
        // Loads the bundled local unit configuration only while the stored flag is 0; any non-zero
        // value skips the load.
        int inited = PrefUtils.getInt2(ContextHolder.getAppContext(), "spu_id", "app_local_inited", 0);
        if (inited != 0) {
            return;
        }
        UnitConfigLoader.loadUnits(FileUtil.readAssets(ContextHolder.getAppContext(), "local"));
    }

    public static String getOrCreateDeviceId() {
        String deviceId = CommonDeviceUtil.getDeviceId(ContextHolder.getAppContext());
        if (TextUtils.isEmpty(deviceId)) {
            // When no id is stored, a new one is built from the current millisecond time followed
            // by a random UUID and saved through saveDeviceId.
            deviceId = "" + System.currentTimeMillis() + UUID.randomUUID();
            CommonDeviceUtil.saveDeviceId(deviceId);
        }
        return deviceId;
    }

    public static void flushEvents() {
        ReporterManager.getInstance(ContextHolder.getAppContext()).uploadPending();
    }

    public static void flushLogs() {
        LogManager.getInstance(ContextHolder.getAppContext()).flush();
    }

    public static void trackEvent(String tag, String content, Object... objs) {
        LogManager.getInstance(ContextHolder.getAppContext()).log(tag, content, objs);
    }

    public static void setStatistics(IStatistics statistics) {
        AdService.setStatistics(statistics);
    }

    public static void initSdk(Context context, String id, String name) {
        // Any exception thrown while resolving or initializing the SDK is printed and swallowed,
        // so the caller gets no failure signal. Debug mode is always off.
        try {
            AdPlatformSdk platformSdk = AdService.getSdk(context, "com.platform.adapter.gm.GMSdk");
            AppParams params = new AppParams();
            params.setAppId(id);
            params.setAppName(name);
            params.setDebug(false);
            platformSdk.init(context, null, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
