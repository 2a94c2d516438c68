package com.elravo.sdk.common.net.eventbus;

import java.util.concurrent.Executor;

/**
 * Hands events to their subscribers, on its executor when it has one.
 */
public final class EventBus {
    public Executor executor;

    /**
     * Calls the subscriber directly on the calling thread, with the event as posted.
     */
    void invokeSubscriber(PendingPost post) {
        post.subscriber.onEvent(post.event);
    }
}
