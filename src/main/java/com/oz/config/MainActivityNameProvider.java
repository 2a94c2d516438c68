package com.oz.config;

import com.oz.sdk.channel.ChannelProvider;

/**
 * The app's ChannelProvider slot in SdkCore: the main screen is the cleaner home.
 */
public class MainActivityNameProvider implements ChannelProvider {

    @Override
    public String getMainActivityName() {
        // A class name held as a string, so renaming that activity won't break the build here.
        return "com.app.ui.MainActivity";
    }
}
