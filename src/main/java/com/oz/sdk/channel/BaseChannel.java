package com.oz.sdk.channel;

/**
 * Device-side settings read through SdkCore.getDeviceListener().
 */
public interface BaseChannel {
    /**
     * Startup ad config JSON; empty means AdConfigManager's built-in defaults.
     */
    String getAdConfig();

    /**
     * True when the device is trusted for ads (see SdkCore.isDeviceSafe).
     */
    boolean isEnabled();

    /**
     * How many unlock prompts have been shown.
     */
    int getCount();
}
