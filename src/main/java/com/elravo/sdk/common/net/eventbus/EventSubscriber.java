package com.elravo.sdk.common.net.eventbus;

/**
 * Receives the events posted to it.
 */
public interface EventSubscriber {
    /**
     * Gets the same event object that was posted; nothing copies it on the way.
     */
    void onEvent(Object event);
}
