package com.platform.library.cache;

/**
 * 填充记录
 */
public class ActivationRecord extends LoadRecord {
}
