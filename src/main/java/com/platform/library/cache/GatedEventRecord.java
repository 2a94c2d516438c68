package com.platform.library.cache;

/**
 * 有效曝光记录
 */
public class GatedEventRecord extends ShowRecord {
}
