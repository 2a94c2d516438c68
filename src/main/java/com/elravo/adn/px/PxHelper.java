package com.elravo.adn.px;

import android.app.Activity;
import android.content.Context;

import com.elravo.sdk.util.ResourceUtil;

import java.lang.ref.WeakReference;

/**
 * Px SDK 初始化与原生广告字段映射。
 */
public final class PxHelper {

    /**
     * Both fields are volatile because init and the readers may run on different threads.
     */
    private static volatile boolean initialized;
    private static volatile String oaid;

    private PxHelper() {
    }

    /**
     * The Px SDK needs no keys of its own: it is ready once the host has handed over the device's
     * oaid, with or without an activity.
     */
    public static void init(WeakReference<Activity> activityRef, String deviceOaid) {
        // oaid is written before the volatile flag, so a thread that sees initialized as true also
        // sees this oaid.
        oaid = deviceOaid;
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** "px_play" for a download ad, "px_detail" for the others. */
    public static String getCtaText(Context context, boolean isDownload) {
        // The string is looked up by resource name at runtime, so both names must exist in the
        // host's resources.
        return context.getResources().getString(ResourceUtil.getStringId(context, isDownload ? "px_play" : "px_detail"));
    }

    /** 2 for a download ad, 1 for a landing page. */
    public static int getNativeType(boolean isDownload) {
        return isDownload ? 2 : 1;
    }

    /**
     * Px poster type to Noah style: 2 group image → 3, 7 video → 4, 8 vertical video → 5, any other
     * → 1 large image.
     */
    public static int getAdType(int posterType) {
        switch (posterType) {
            case 2:
                return 3;
            case 7:
                return 4;
            case 8:
                return 5;
            default:
                return 1;
        }
    }
}
