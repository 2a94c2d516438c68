package com.elravo.sdk.business.engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The waiting load tasks, one queue per slot. A task is a repeat when a task of the same load type
 * for the same slot is already queued.
 */
final class TaskQueue {
    /**
     * One list per slot key. A list is never removed, so empty lists stay in the map.
     */
    private final Map<String, List<AdTask>> queues = new HashMap<>();

    private List<AdTask> queue(AdTask task) {
        List<AdTask> list = queues.get(task.slotKey);
        if (list == null) {
            list = new ArrayList<>();
            queues.put(task.slotKey, list);
        }
        return list;
    }

    synchronized void addTask(AdTask task) {
        List<AdTask> list = queue(task);
        // The same task added twice is kept once.
        if (!list.contains(task)) {
            list.add(task);
        }
    }

    synchronized boolean isRepeated(AdTask task) {
        for (AdTask queued : queue(task)) {
            // Other tasks only, so a queued task is not a repeat of itself.
            if (queued != task && queued.loadType == task.loadType) {
                return true;
            }
        }
        return false;
    }

    /** The head of the task's slot queue, or null. */
    synchronized AdTask getNextTask(AdTask task) {
        // Reading an unknown slot creates its empty list.
        List<AdTask> list = queue(task);
        // The head stays queued until removeTask is called.
        return list.isEmpty() ? null : list.get(0);
    }

    synchronized void removeTask(AdTask task) {
        queue(task).remove(task);
    }
}
