package com.baidu.mobads.action.b;

/**
 * 设备id加载完成的回调
 */
public interface b {
    void a(String deviceId);
}
