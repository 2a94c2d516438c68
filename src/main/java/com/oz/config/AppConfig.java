package com.oz.config;

import com.oz.sdk.channel.BaseChannel;

/**
 * The app's device settings: no startup ad config of its own (AdConfigManager then uses its
 * built-in defaults), not a trusted device, no unlock prompts counted.
 */
public class AppConfig implements BaseChannel {

    @Override
    public String getAdConfig() {
        return "";
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public int getCount() {
        return 0;
    }
}
