package com.platform.library.cache;

/**
 * 请求记录
 */
public class EventLogRecord extends LoadRecord {
}
