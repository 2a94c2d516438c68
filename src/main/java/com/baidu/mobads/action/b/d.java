package com.baidu.mobads.action.b;

/**
 * 异步获取内容的回调
 */
public interface d {
    void a(String content);
}
