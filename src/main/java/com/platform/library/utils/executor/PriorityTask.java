package com.platform.library.utils.executor;

/**
 * 带优先级的任务，run时执行runTask。
 */
public abstract class PriorityTask implements Runnable {
    /**
     * Defaults to 0 until setPriority is called.
     */
    private int priority;

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public void run() {
        // Subclasses put their work in runTask; run only forwards to it.
        runTask();
    }

    public abstract void runTask();
}
