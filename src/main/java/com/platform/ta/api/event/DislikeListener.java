package com.platform.ta.api.event;

import androidx.annotation.Keep;

/**
 * 不喜欢反馈。onDislikeSelected把选择交给onDislike，子类覆写任一方法都会收到。
 */
@Keep
public abstract class DislikeListener {
    /**
     * An override that does not call super stops onDislike from being called.
     */
    public void onDislikeSelected(int position, String message) {
        onDislike(position, message);
    }

    public void onDislike(int reasonCode, String reason) {
    }

    public void onDislikeShow() {
    }

    public void onDislikeDismiss() {
    }
}
