/*
 * Runs tasks on the main looper after a delay and gives each one a numeric id that can cancel it
 * before it fires. The handler, the id counter and the pending map are created together on the
 * first schedule or cancel. A task that fires removes its own entry before running, so the map
 * keeps only tasks that are still waiting or were never cancelled.
 */
package com.platform.loader.race;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Schedules delayed tasks on the main-thread Handler.
 */
public class DelayScheduler {

    public interface Task {
        void execute();
    }

    private static final DelayScheduler instance = new DelayScheduler();

    public static DelayScheduler getInstance() {
        return instance;
    }

    private Handler handler;
    private AtomicInteger idGenerator;
    private Map<Integer, Runnable> pending;

    private DelayScheduler() {
    }

    public int schedule(int delay, final Task task) {
        // A non-positive delay or a null task returns -1 without scheduling anything, and
        // cancelTask ignores negative ids, so passing that -1 to cancel does nothing.
        if (delay <= 0 || task == null) return -1;

        // getHandler has to run before idGenerator and pending are touched, because it is what
        // creates them.
        Handler h = getHandler();
        final int id = idGenerator.getAndIncrement();

        Runnable r = new Runnable() {
            @Override
            public void run() {
                // The runnable drops its own map entry first; removeCallbacks does not stop a
                // runnable that is already running, so the task still executes.
                cancelTask(id);
                task.execute();
            }
        };

        pending.put(id, r);
        h.postDelayed(r, delay);
        return id;
    }

    public void cancel(int id) {
        cancelTask(id);
    }

    private void cancelTask(int id) {
        if (id < 0) return;

        Handler h = getHandler();
        // Ids that are unknown, already fired or already cancelled find no entry and are ignored.
        Runnable r = pending.remove(id);
        if (r != null) {
            h.removeCallbacks(r);
        }
    }

    private synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
            idGenerator = new AtomicInteger(0);
            pending = new HashMap<Integer, Runnable>();
        }
        return handler;
    }
}
