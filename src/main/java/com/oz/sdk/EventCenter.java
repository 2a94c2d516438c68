/*
 * Keeps one process-wide registry of listeners per event type and calls them synchronously when
 * that type is dispatched. The private constructor creates lists for the three types up front.
 * Every public method locks the single instance, so add, remove and dispatch never interleave
 * across threads.
 */
package com.oz.sdk;

import java.util.ArrayList;
import java.util.HashMap;

public class EventCenter {
    public static int TYPE_FIRST = 0;
    public static int TYPE_SECOND = 1;
    public static int TYPE_THIRD = 2;
    public static EventCenter instance = new EventCenter();
    private HashMap<Integer, ArrayList<EventListener>> listenersByType;

    private EventCenter() {
        listenersByType = new HashMap<>();
        listenersByType.put(TYPE_FIRST, new ArrayList<>());
        listenersByType.put(TYPE_SECOND, new ArrayList<>());
        listenersByType.put(TYPE_THIRD, new ArrayList<>());
    }

    public static EventCenter getInstance() {
        return instance;
    }

    public synchronized void addListener(int type, EventListener listener) {
        // Only types 0, 1 and 2 have a list; any other type makes get return null and the call
        // throws NullPointerException. Adding the same listener twice makes it fire twice.
        listenersByType.get(type).add(listener);
    }

    public synchronized void dispatch(int type) {
        ArrayList<EventListener> listeners = listenersByType.get(type);
        // Listeners run in registration order on the caller's thread. Because the lock is
        // reentrant, a listener that adds or removes from this same list inside onEvent changes it
        // mid-loop, and the iterator throws.
        for (EventListener listener : listeners) {
            listener.onEvent(type);
        }
    }

    public synchronized void removeListener(int type, EventListener listener) {
        ArrayList<EventListener> listeners = listenersByType.get(type);
        listeners.remove(listener);
    }

    public interface EventListener {
        void onEvent(int type);
    }
}
