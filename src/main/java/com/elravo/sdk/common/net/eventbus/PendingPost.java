package com.elravo.sdk.common.net.eventbus;

/**
 * An event waiting for its subscriber.
 */
final class PendingPost {
    final EventSubscriber subscriber;
    final Object event;

    private PendingPost(EventSubscriber subscriber, Object event) {
        this.subscriber = subscriber;
        this.event = event;
    }

    static PendingPost obtain(EventSubscriber subscriber, Object event) {
        // Always allocates a new post; posts are not pooled or reused.
        return new PendingPost(subscriber, event);
    }
}
