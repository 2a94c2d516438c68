package com.platform.library.cache;

/**
 * 点击记录
 */
public class ClickRecord extends ShowRecord {
}
