package com.renrimex.family.ad;

/**
 * 渠道开屏
 */
public interface VideoAd extends AdView2 {
}
