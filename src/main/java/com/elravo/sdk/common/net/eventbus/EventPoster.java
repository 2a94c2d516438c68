package com.elravo.sdk.common.net.eventbus;

import com.elravo.sdk.util.TaskExecutor;

/**
 * EventPoster handles dispatching task.
 * Each post is queued and later handed to the subscriber on the bus executor, or on the shared
 * {@link TaskExecutor} when the bus has no executor.
 */
final class EventPoster implements Runnable{
    /**
     * Each post enqueues one pending post and schedules one run, so queued items and scheduled
     * runs stay equal.
     */
    private final EventBus eventBus;
    private final EventQueue queue;
    EventPoster(EventBus eventBus){
        this.eventBus=eventBus;
        queue=new EventQueue();
    }

    public void post(EventSubscriber subscriber,Object event){
        PendingPost pendingPost=PendingPost.obtain(subscriber,event);
        queue.enqueue(pendingPost);
        // The executor is read on every post, so a change applies only to later posts.
        if(eventBus.executor==null) {
            // no executor configured: fall back to the shared task executor
            TaskExecutor.execute(this,null,0);
        } else {
            eventBus.executor.execute(this);
        }
    }

    @Override
    public void run() {
        // Takes the queue head, which may not be the item its own post added if the executor
        // reorders tasks.
        PendingPost pendingPost=queue.poll();
        if(pendingPost==null){
            // An empty queue means a run was scheduled without a matching enqueue, which breaks
            // the one-to-one pairing.
            throw new IllegalStateException("No pending post available");
        }
        eventBus.invokeSubscriber(pendingPost);
    }
}
