/*
 * Reports whether the wallpaper now applied on the device is this package's wpservice live
 * wallpaper, using the app context from SdkCore.
 */
package com.oz.wallpaper;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;

import com.oz.sdk.SdkCore;

public class WallpaperChecker {

    public static boolean isLiveWallpaperActive() {
        WallpaperManager wallpaperManager = (WallpaperManager) SdkCore.getAppContext().getSystemService(Context.WALLPAPER_SERVICE);
        WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
        // A null info means no live wallpaper is active, as with a static image.
        if (null == wallpaperInfo) {
            return false;
        }

        ComponentName myLiveWallpaperService = new ComponentName(SdkCore.getAppContext(), wpservice.class);
        ComponentName activatedLiveWallpaperService = wallpaperInfo.getComponent();

        // The match is on the full component, package and class, so a live wallpaper from any
        // other service gives false.
        return activatedLiveWallpaperService.equals(myLiveWallpaperService);
    }
}
