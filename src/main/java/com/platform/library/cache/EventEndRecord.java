package com.platform.library.cache;

/**
 * 展示记录
 */
public class EventEndRecord extends ShowRecord {
}
