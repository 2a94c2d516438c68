/*
 * Builds ad platform SDK objects and adapters by reflection from class names. getSdk by class name
 * creates each SDK once and caches it; lookup by source and getAllSdk search only that cache, so
 * they see an SDK only after it was created by name. Adapters are new on each call, and a settable
 * statistics sink is read by EventReporter.
 */
package com.platform.core.service;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.platform.adapter.base.BaseAdapter;
import com.platform.core.base.CloudAdParams;
import com.platform.core.base.LocalAdParams;
import com.platform.core.reflect.Reflect;
import com.platform.ta.api.statistics.IStatistics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

@Keep
public class AdService {
    private final static AdService instance = new AdService();

    /**
     * Keyed by SDK class name; touched only inside the synchronized static methods, which share
     * the AdService class lock.
     */
    private final Map<String, AdPlatformSdk> sdkMap = new HashMap<>();

    private IStatistics statistics;

    private AdService() {

    }

    public static String getSdkClassName(Context context, String className) throws Exception {
        // Calls a no-argument static getAdPlatformSdkClassName on the given class; a null or empty
        // result returns null.
        String versionName = (String) Reflect.invokeStatic(className, "getAdPlatformSdkClassName", null, null);
        return TextUtils.isEmpty(versionName) ? null : versionName;
    }

    /**
     * 获取指定广告平台sdk
     */
    public static synchronized AdPlatformSdk getSdk(Context context, String className) throws Exception {
        AdPlatformSdk adPlatformSdk = instance.sdkMap.get(className);
        if (adPlatformSdk == null) {
            adPlatformSdk = (AdPlatformSdk) Reflect.newInstance(className);
            instance.sdkMap.put(className, adPlatformSdk);
        }
        return adPlatformSdk;
    }

    /**
     * Returns the first cached SDK whose source matches, or null; with several matches the one
     * picked follows HashMap order.
     */
    public static synchronized AdPlatformSdk getSdk(Context context, int sdkSource) {
        Collection<AdPlatformSdk> values = instance.sdkMap.values();
        for (AdPlatformSdk value : values) {
            if (value.getSdkSource() == sdkSource) {
                return value;
            }
        }

        return null;
    }

    /**
     * 获取所有广告平台sdk
     */
    public static synchronized Collection<AdPlatformSdk> getAllSdk(Context context) {
        return new ArrayList<>(instance.sdkMap.values());
    }

    /**
     * 使用反射初始化获取适配器对象
     */
    public static BaseAdapter getAdapter(Context context, String className, LocalAdParams localParams, CloudAdParams cloudParams) throws Exception {
        // The adapter class needs a constructor taking exactly (Context, LocalAdParams,
        // CloudAdParams).
        return (BaseAdapter) Reflect.newInstanceWithArgs(className,
                new Class[]{Context.class, LocalAdParams.class, CloudAdParams.class},
                new Object[]{context, localParams, cloudParams});
    }

    /**
     * 获取统计信息，默认为空，若不为空则调用其方法进行统计
     */
    public static IStatistics getStatistics(Context context) {
        return instance.statistics;
    }

    public static void setStatistics(IStatistics st) {
        instance.statistics = st;
    }
}
