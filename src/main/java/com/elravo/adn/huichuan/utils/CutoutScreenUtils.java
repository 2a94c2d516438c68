/*
 * Detects whether the screen has a notch or cutout and asks the window to lay content into it.
 * hasCutout runs a chain of device probes once and caches the answer in cutoutState. Some probes
 * also record cutoutType when they match, and the window methods read it to pick a device-specific
 * flag. On API 28 and above the platform cutout mode is set instead, and no probe runs. Each probe
 * catches its own exceptions, so a missing device class counts as no notch.
 */
package com.elravo.adn.huichuan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elravo.adn.huichuan.api.ApiConfig;
import com.elravo.adn.huichuan.utils.log.HcLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 刘海屏工具类
 */
public final class CutoutScreenUtils {

    private static final String TAG = "CutoutScreenManager";
    private static final int CUTOUT_DEFAULT = 0;
    private static final int CUTOUT_ENABLED = 1;
    private static final int CUTOUT_DISABLED = -1;
    private static final int TYPE_MIUI = 1;
    private static final int TYPE_FLYME = 2;
    private static final int TYPE_OPPO = 3;
    private static final int OPPO_NOTCH_WIDTH_A = 2200;
    private static final int OPPO_NOTCH_WIDTH_B = 1467;
    private static final int SYSTEM_UI_EXTRA_FLAG = 0x00000080;
    /**
     * Cached probe result: 0 means not yet probed, 1 means a notch was found and -1 means none.
     * Once it is nonzero it is never recomputed.
     */
    private static int cutoutState = CUTOUT_DEFAULT;
    /**
     * Only hasOppoCutout, hasMiuiNotch and hasFlymeNotch set this, as a side effect. A hit from
     * the other three probes leaves it at -1, so the window methods add no extra flag in that
     * case.
     */
    private static int cutoutType = CUTOUT_DISABLED;

    /**
     * The result is cached even when the probe ran with a null context; in that case the two
     * context-based probes report false.
     */
    public static boolean hasCutout(Context context) {
        if (cutoutState == CUTOUT_DEFAULT) {
            int result = getCutoutState(context);
            cutoutState = result;
        }
        return cutoutState == CUTOUT_ENABLED;
    }

    private static int getCutoutState(Context context) {
        // The probes run in this order and stop at the first hit through short-circuit ||. So
        // cutoutType reflects the first match; an OPPO feature hit, for example, returns before
        // the MIUI property is read.
        if (hasOppoCutout(context) || hasHuaweiNotch(context) || hasFuntouchNotch()
                || hasMiuiNotch() || hasFlymeNotch() || isOnePlus6TModel()) return CUTOUT_ENABLED;
        return CUTOUT_DISABLED;
    }

    private static boolean hasOppoCutout(Context context) {
        if (null == context) return false;
        boolean ret = false;
        try {
            // True only if the package manager lists this exact system feature string.
            ret = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
            if (ret) {
                cutoutType = TYPE_OPPO;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private static boolean hasHuaweiNotch(Context context) {
        if (null == context) return false;
        ClassLoader cl = context.getClassLoader();
        try {
            // Loaded through the context's class loader and invoked as a static method. Any
            // failure, including a null result that cannot be unboxed, ends in false.
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            return (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            if (ApiConfig.testMode) {
                HcLog.logDebug(TAG, "hasNotchInScreen ClassNotFoundException");
            }
        } catch (NoSuchMethodException e) {
            if (ApiConfig.testMode) {
                HcLog.logDebug(TAG, "hasNotchInScreen NoSuchMethodException");
            }
        } catch (Throwable e) {
            if (ApiConfig.testMode) {
                HcLog.logDebug(TAG, "hasNotchInScreen Exception");
            }
        }
        return false;
    }

    private static boolean hasFuntouchNotch() {
        boolean ret = false;
        try {
            Class ft = Class.forName("android.util.FtFeature");
            Method get = ft.getMethod("isFeatureSupport", int.class);
            // Calls isFeatureSupport on a fresh instance. A non-Boolean result leaves the answer
            // false.
            Object invoke = get.invoke(ft.newInstance(), 0x00000020);
            if (invoke instanceof Boolean) {
                ret = (boolean) invoke;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    private static boolean hasMiuiNotch() {
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("getInt", String.class, int.class);
            // Reads the system property through reflection with a default of 0, so an absent
            // property counts as no notch.
            Integer result = (Integer) get.invoke(c, "ro.miui.notch", 0);
            if (result == 1) {
                cutoutType = TYPE_MIUI;
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean hasFlymeNotch() {
        boolean result = false;
        try {
            Class clazz = Class.forName("flyme.config.FlymeFeature");
            Field field = clazz.getDeclaredField("IS_FRINGE_DEVICE");
            // The field is static, hence the null receiver.
            result = (boolean) field.get(null);
            if (result) {
                cutoutType = TYPE_FLYME;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static boolean isOnePlus6TModel() {
        // Matched by exact model and device strings, with no reflection.
        return TextUtils.equals(Build.MODEL, "ONEPLUS A6010") && TextUtils.equals(Build.DEVICE, "OnePlus6T");
    }

    /**
     * Needs a non-null activity. On API 28 and above it only sets SHORT_EDGES mode and returns.
     */
    public static void applyCutoutMode(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attributes);
            return;
        }
        // Called only for its side effect of filling cutoutType; the returned boolean is not used.
        hasCutout(window.getContext());
        try {
            if (cutoutType == TYPE_MIUI) {
                // The method is reached through reflection, so if it is missing the exception is
                // caught and the window is left unchanged.
                Method method = Window.class.getMethod("addExtraFlags", int.class);
                // MIUI notch flags: 0x100 | 0x200 | 0x400
                int notchFlags = 0x00000700;
                method.invoke(window, notchFlags);
                return;
            }
            
            if (cutoutType == TYPE_FLYME) {
                View decorView = window.getDecorView();
                // ORs the extra flag into the current visibility bits so that flags already set
                // are kept.
                int flag = decorView.getSystemUiVisibility() | SYSTEM_UI_EXTRA_FLAG;
                decorView.setSystemUiVisibility(flag);
                return;
            }

        } catch (Exception e) {
            if (ApiConfig.testMode) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same steps as applyCutoutMode, but it takes the Window directly instead of an Activity.
     */
    private static void applyCutoutModeToWindow(Window window) {
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attributes);
            return;
        }
        hasCutout(window.getContext());
        try {
            if (cutoutType == TYPE_MIUI) {
                Method method = Window.class.getMethod("addExtraFlags", int.class);
                // MIUI notch flags: 0x100 | 0x200 | 0x400
                int notchFlags = 0x00000700;
                method.invoke(window, notchFlags);
                return;
            }

            if (cutoutType == TYPE_FLYME) {
                View decorView = window.getDecorView();
                int flag = decorView.getSystemUiVisibility() | SYSTEM_UI_EXTRA_FLAG;
                decorView.setSystemUiVisibility(flag);
                return;
            }

        } catch (Exception e) {
            if (ApiConfig.testMode) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the platform status_bar_height dimension, in pixels, from system resources, so no
     * context is needed.
     */
    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return res.getDimensionPixelSize(id);
    }

    private static boolean isOppoCutoutScreen(Context context) {
        // Called to fill cutoutType. Returns true only when the OPPO probe matched and the screen
        // height equals one of the two listed values: a height of 2200 gives true, 2340 gives
        // false.
        hasCutout(context);
        int screenHeight = ViewUtils.getScreenHeight(context);
        return (cutoutType == TYPE_OPPO && (screenHeight == OPPO_NOTCH_WIDTH_A || screenHeight == OPPO_NOTCH_WIDTH_B));
    }

    private static int maskSystemUiFlag(int flag) {
        // Returns the extra flag only when flag has no bits outside it: 0 or 0x80 give 0x80, and
        // any other value, such as 0x81, gives 0.
        if ((flag | SYSTEM_UI_EXTRA_FLAG) != SYSTEM_UI_EXTRA_FLAG) return 0;
        return SYSTEM_UI_EXTRA_FLAG;
    }

}
