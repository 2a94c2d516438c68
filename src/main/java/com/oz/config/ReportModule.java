package com.oz.config;

import com.oz.sdk.channel.ServiceConfig;

/**
 * The app's ServiceConfig slot in SdkCore.
 */
public class ReportModule implements ServiceConfig {
}
