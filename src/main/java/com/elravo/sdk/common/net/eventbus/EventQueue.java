package com.elravo.sdk.common.net.eventbus;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The pending posts of an EventPoster, first in first out.
 */
final class EventQueue {
    /**
     * A lock-free queue, so posts may be offered and polled from different threads.
     */
    private final ConcurrentLinkedQueue<PendingPost> posts = new ConcurrentLinkedQueue<>();

    void enqueue(PendingPost post) {
        posts.offer(post);
    }

    PendingPost poll() {
        // Null when no post is waiting.
        return posts.poll();
    }
}
