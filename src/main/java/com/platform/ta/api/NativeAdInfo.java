package com.platform.ta.api;

import androidx.annotation.Keep;

/**
 * 原生广告素材。
 */
@Keep
public class NativeAdInfo {
}
