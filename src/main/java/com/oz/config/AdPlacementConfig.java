package com.oz.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.oz.ad.AdPositionIds;
import com.oz.sdk.SdkCore;
import com.oz.sdk.channel.DeviceStats;

/**
 * Lock screen placements: the Baidu content app id from the manifest (as the lockers read it) and
 * the lock screen ad position from the ad config.
 */
public class AdPlacementConfig implements DeviceStats {

    @Override
    public String getBaiduLockerId() {
        Context context = SdkCore.getAppContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Both missing meta-data and an unknown package give null.
            return info.metaData == null ? null : info.metaData.getString("BaiduMobAd_APP_ID");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public String getAdConfig() {
        // The position id is looked up on each call, not cached.
        return AdPositionIds.getAdId("ad_p_lock_ad");
    }
}
