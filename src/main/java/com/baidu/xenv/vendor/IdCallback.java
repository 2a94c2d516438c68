package com.baidu.xenv.vendor;

/**
 * 厂商标识获取的回调,由调用者传入
 */
public interface IdCallback {
}
