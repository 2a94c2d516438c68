package com.platform.library.loader.response;

/**
 * kv日志接口的应答，内容不被使用。
 */
public class HomeResponse {
}
