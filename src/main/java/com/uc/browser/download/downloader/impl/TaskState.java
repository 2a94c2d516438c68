package com.uc.browser.download.downloader.impl;

import java.util.HashMap;

/**
 * 下载任务状态. transitions maps each target state to the states it may be entered from.
 */
public enum TaskState {
    PENDING,
    STARTED,
    RECEIVING,
    RETRYING,
    TO_PAUSE,
    PAUSE,
    SUCCESS,
    FAILED;

    public static final HashMap<TaskState, TaskState[]> transitions = new HashMap<>();

    static {
        // PENDING has no entry, so nothing can move back into it. PAUSE and FAILED lead only to
        // STARTED.
        transitions.put(STARTED, new TaskState[]{PENDING, PAUSE, FAILED});
        transitions.put(RECEIVING, new TaskState[]{STARTED, RETRYING});
        // RETRYING lists itself, so retries can follow one another.
        transitions.put(RETRYING, new TaskState[]{STARTED, RECEIVING, RETRYING});
        transitions.put(TO_PAUSE, new TaskState[]{STARTED, RECEIVING, RETRYING});
        transitions.put(PAUSE, new TaskState[]{STARTED, RECEIVING, RETRYING, TO_PAUSE});
        // SUCCESS is in no source list, so it is final.
        transitions.put(SUCCESS, new TaskState[]{STARTED, RECEIVING, RETRYING, TO_PAUSE});
        transitions.put(FAILED, new TaskState[]{STARTED, RECEIVING, RETRYING, TO_PAUSE});
    }

    public static boolean canTransfer(TaskState from, TaskState to) {
        // A target with no entry, such as PENDING, gives false for every source.
        TaskState[] sources = transitions.get(to);
        if (sources != null) {
            for (TaskState source : sources) {
                if (source == from) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Workers may be started only while the task runs.
     */
    public static boolean allowsWorkers(TaskState state) {
        return state == STARTED || state == RECEIVING || state == RETRYING;
    }

    public static boolean isRunning(TaskState state) {
        return allowsWorkers(state);
    }
}
