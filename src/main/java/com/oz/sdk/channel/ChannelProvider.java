package com.oz.sdk.channel;

/**
 * Service slot held by SdkCore: names the app's main screen, which the launch screens open below
 * their destination.
 */
public interface ChannelProvider {
    String getMainActivityName();
}
