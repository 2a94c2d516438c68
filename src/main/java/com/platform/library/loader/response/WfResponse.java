package com.platform.library.loader.response;

/**
 * 上报接口的应答，内容不被使用。
 */
public class WfResponse {
}
