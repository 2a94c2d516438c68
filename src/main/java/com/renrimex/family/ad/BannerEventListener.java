package com.renrimex.family.ad;

/**
 * 横幅事件: 20 曝光, 21 失败, 22 关闭, 23 点击, 24 成功
 */
public interface BannerEventListener extends AdListener {
}
