package com.oz.andromeda.item.event;

/**
 * Posted when a memory boost has run.
 */
public class MemoryAccelerateEvent {
}
