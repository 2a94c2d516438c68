package com.elravo.sdk.stats;

import java.util.HashMap;
import java.util.Map;

/** The times an adn reached each step of its load, by step name. */
public class LinkInfo {
    private final Map<String, Long> times = new HashMap<>();

    public synchronized void mark(String step) {
        // Marking a step again overwrites its earlier time.
        times.put(step, System.currentTimeMillis());
    }

    /** 0 when the step was not reached. */
    public synchronized long getTime(String step) {
        Long time = times.get(step);
        return time == null ? 0 : time;
    }
}
