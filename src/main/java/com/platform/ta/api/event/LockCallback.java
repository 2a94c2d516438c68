package com.platform.ta.api.event;

/**
 * 锁定广告的结果
 */
public abstract class LockCallback {
    /**
     * Both callbacks do nothing by default; override only the ones needed.
     */
    public void onLocked() {
    }

    public void onLockFailed() {
    }
}
