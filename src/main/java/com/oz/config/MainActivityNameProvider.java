package com.oz.config;

import com.oz.sdk.channel.ChannelProvider;

/**
 * The app's ChannelProvider slot in SdkCore.
 */
public class MainActivityNameProvider implements ChannelProvider {
}
