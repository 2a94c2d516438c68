/*
 * Runs ad tasks one at a time per placement key, in a single process-wide instance. enqueue
 * appends a task to its key's list and runs it at once on the caller's thread only when the list
 * was empty; later tasks wait. dequeue removes every task whose owner is the same object and, if
 * that changed the head, posts the new head to the main thread. The map of lists and a lazily
 * created main-looper Handler are the shared state; dequeue expects enqueue to have run for the
 * key first, since it reads the list without a null check.
 */
package com.platform.loader.e;

import android.os.Handler;
import android.os.Looper;

import com.platform.core.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdTaskManager {
    private static final AdTaskManager instance = new AdTaskManager();

    private final Map<String, List<Task>> taskMap = new HashMap<>();
    private Handler handler;

    private AdTaskManager() {
    }

    public static AdTaskManager getInstance() {
        return instance;
    }

    public void enqueue(String placementKey, Object owner, Runnable runnable) {
        List<Task> list = taskMap.get(placementKey);
        if (list == null) {
            list = new ArrayList<>();
            taskMap.put(placementKey, list);
        }
        if (list.isEmpty()) {
            list.add(new Task(placementKey, owner, runnable));
            // 队列为空，直接执行
            dispatch(placementKey, runnable, true);
        } else {
            list.add(new Task(placementKey, owner, runnable));
        }
    }

    public void dequeue(String placementKey, Object owner) {
        List<Task> list = taskMap.get(placementKey);
        Task oldHead = list.isEmpty() ? null : list.get(0);
        Iterator<Task> iterator = list.iterator();
        while (iterator.hasNext()) {
            Task task = iterator.next();
            if (task.owner == owner) {
                iterator.remove();
            }
        }
        // Only a changed head is started: with [A(o1), B(o2)], dequeue(o1) leaves B at the head
        // and posts it, while dequeue(o2) leaves A in place and dispatches nothing.
        if (!list.isEmpty() && list.get(0) != oldHead) {
            Task task = list.get(0);
            dispatch(task.placementKey, task.runnable, false);
        }
    }

    private void dispatch(String placementKey, Runnable runnable, boolean first) {
        if (first) {
            Logger.v("AdTaskManager", "当前广告位:" + placementKey + ", 队列中没有任务请求, 直接执行");
            runnable.run();
        } else {
            Logger.v("AdTaskManager", "当前广告位:" + placementKey + ", 队列中任务请求, 等待执行");
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(runnable);
        }
    }

    private static class Task {
        String placementKey;
        Object owner;
        Runnable runnable;

        public Task(String placementKey, Object owner, Runnable runnable) {
            this.placementKey = placementKey;
            this.owner = owner;
            this.runnable = runnable;
        }
    }


}
