package com.oz.andromeda.file.service;

/**
 * Posted when a junk scan has finished; the sizes are read from JunkFileService.
 */
public class EventJunkFile {
}
