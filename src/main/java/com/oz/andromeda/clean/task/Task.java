/*
 * Base class for clean-up tasks that each produce one result. A subclass's execute calls
 * super.execute() first to stamp startTime, then hands its result to publishResult. publishResult
 * stores the result, calls the onResult hook on the calling thread and posts the ResultListener
 * callback to the main looper. mode defaults to 1; in mode 2, publishResult pads the run out to
 * minDuration.
 */
package com.oz.andromeda.clean.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class Task<R extends Task.TaskResult> {
    private int type;
    private String name;

    private int mode = 1;
    private String tag;
    private long minDuration = 1500;
    /**
     * volatile, so a result written on a worker thread is visible to readers on other threads.
     */
    protected volatile R result;
    protected Context appContext;
    protected long startTime;
    /**
     * Bound to the main looper explicitly, so a task can be constructed on any thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ResultListener listener;

    public Task(Context appContext, int type, String name) {
        // Only the application context is kept, so a task never holds on to an Activity.
        this.appContext = appContext.getApplicationContext();
        this.type = type;
        this.name = name;
    }

    /**
     * Subclasses must call this before publishResult. Otherwise startTime stays 0, the elapsed
     * time looks huge and the mode 2 delay never applies.
     */
    public boolean execute() {
        startTime = System.currentTimeMillis();
        return true;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    protected void onResult(R result) {

    }

    protected void publishResult(final R result) {
        this.result = result;

        // In mode 2 the result is held back until at least minDuration has passed
        if (mode == 2) {
            // Example: publishing 400 ms after execute sleeps 1500 - 400 = 1100 ms. An interrupt
            // is only printed, and the result is published early.
            long duration = System.currentTimeMillis() - startTime;
            if (duration < minDuration) {
                try {
                    Thread.sleep(minDuration - duration);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        onResult(result);

        // listener is read when the posted Runnable runs, so a listener set or cleared before then
        // is the one used.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFinished(result);
                }
            }
        });
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getTag() {
        return tag;
    }

    /**
     * tag is independent of name and stays null until this is called.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public interface ResultListener {
        void onFinished(TaskResult result);
    }

    public static class TaskResult {
    }

}
