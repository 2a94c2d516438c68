package com.platform.ta.api;

import androidx.annotation.Keep;

/**
 * 隐私设置，原样交给各广告平台sdk。
 */
@Keep
public class PrivacyConfig {
}
