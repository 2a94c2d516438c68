package com.oz.sdk.channel;

/**
 * Service slot held by SdkCore; the app's parts call no member of it.
 */
public interface FeeProvider {
}
