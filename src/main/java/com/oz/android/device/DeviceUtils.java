/*
 * Identifies the device maker from Build.MANUFACTURER and matches it against a list of target
 * names. Each isX check lowercases the manufacturer, treating null as an empty string, logs it and
 * compares it for an exact match. matchesDevice maps each target name onto one of these checks,
 * and Meizu is recognised by a reflective probe of Build instead of by the manufacturer string.
 */
package com.oz.android.device;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

public class DeviceUtils {

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static boolean isXiaoMi() {
        String type = getManufacturer();
        // Lowercasing first lets "Xiaomi" or "XIAOMI" match; a null manufacturer becomes empty and
        // so never matches.
        if (type != null) {
            type = type.toLowerCase();
        } else {
            type = "";
        }
        Log.d("DeviceUtils", "isXiaoMi: " + "type: " + type);
        return TextUtils.equals(type, "xiaomi");
    }

    public static boolean hasSmartBar() {
        try {
            // 通过反射检查 Build.hasSmartBar() 是否存在
            Method method = Build.class.getMethod("hasSmartBar");
            // getMethod either returns a method or throws, so this is true exactly when Build
            // declares a public hasSmartBar() method.
            return method != null;
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isOppo() {
        String type = getManufacturer();
        if (type != null) {
            type = type.toLowerCase();
        } else {
            type = "";
        }
        Log.d("DeviceUtils", "isOppo: " + "type: " + type);
        return TextUtils.equals(type, "oppo");
    }

    public static boolean isVivo() {
        String type = getManufacturer();
        if (type != null) {
            type = type.toLowerCase();
        } else {
            type = "";
        }
        Log.d("DeviceUtils", "isVivo: " + "type: " + type);
        return TextUtils.equals(type, "vivo");
    }

    public static boolean isHuaWei() {
        String type = getManufacturer();
        if (type != null) {
            type = type.toLowerCase();
        } else {
            type = "";
        }
        Log.d("DeviceUtils", "isHuaWei: " + "type: " + type);
        return TextUtils.equals(type, "huawei");
    }

    public static boolean matchesDevice(String[] targetDevices) {
        // A null or empty target list means no restriction and matches any device.
        if (targetDevices == null || targetDevices.length == 0) {
            return true;
        }
        for (String targetDevice : targetDevices) {
            if (TextUtils.isEmpty(targetDevice)) {
                continue;
            }
            boolean matches = false;
            // Names are compared lowercased, and empty or unknown names are skipped; for example
            // {"", "OPPO"} returns true on a device whose manufacturer is "oppo", and any "all"
            // entry that is reached returns true at once.
            switch (targetDevice.toLowerCase()) {
                case "xiaomi":
                    matches = isXiaoMi();
                    break;
                case "oppo":
                    matches = isOppo();
                    break;
                case "vivo":
                    matches = isVivo();
                    break;
                case "huawei":
                    matches = isHuaWei();
                    break;
                case "meizu":
                    matches = hasSmartBar();
                    break;
                case "all":
                    return true;
                default:
                    break;
            }
            if (matches) {
                return true;
            }
        }

        return false;
    }
}
