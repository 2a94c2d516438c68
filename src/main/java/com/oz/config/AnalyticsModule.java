package com.oz.config;

import com.oz.sdk.channel.AdListener;

/**
 * The app's AdListener slot in SdkCore, set by SdkCore.setAnalyticsModule.
 */
public class AnalyticsModule implements AdListener {
}
