package com.baidu.mobads.action.b;

import android.content.Context;

import com.baidu.xenv.device.DeviceIdHelper;

/**
 * 设备id(imei 或 meid)
 */
public class e {

    public static String a(Context context) {
        return DeviceIdHelper.getDeviceId2(context);
    }
}
