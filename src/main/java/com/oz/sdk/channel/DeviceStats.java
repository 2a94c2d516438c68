package com.oz.sdk.channel;

/**
 * Ad placement values the lock screens read through SdkCore.getDeviceStats().
 */
public interface DeviceStats {
    /**
     * Baidu content app id of the lock screen feed; empty when the Baidu locker is off.
     */
    String getBaiduLockerId();

    /**
     * Ad position of the lock screen's corner ad; empty when none is shown.
     */
    String getAdConfig();
}
