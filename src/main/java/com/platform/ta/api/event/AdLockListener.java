package com.platform.ta.api.event;

/**
 * 对外的锁定回调名：onLocked/onLockFailed转给onAdLockSucceed/onAdLockFail。
 */
public abstract class AdLockListener extends LockCallback {
    @Override
    public void onLocked() {
        // Subclasses override onAdLockSucceed and onAdLockFail, not these.
        onAdLockSucceed();
    }

    @Override
    public void onLockFailed() {
        onAdLockFail();
    }

    public void onAdLockSucceed() {
    }

    public void onAdLockFail() {
    }
}
