/*
 * Fans out Activity lifecycle callbacks to registered listeners from one process-wide instance.
 * Listeners are held through WeakReference, so registering does not keep a listener alive.
 * addListener and removeListener change the list asynchronously on TaskExecutor pool 2, so a
 * listener added just before an event may not receive it. Each callback walks the list in
 * registration order and skips entries whose listener has been collected; those entries are not
 * pruned.
 */
package com.elravo.sdk.business.ad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.elravo.sdk.util.TaskExecutor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ActivityLifecycleDispatcher implements Application.ActivityLifecycleCallbacks {

    /**
     * Created eagerly when the class loads; getInstance always returns this same object.
     */
    private static ActivityLifecycleDispatcher INSTANCE =
            new ActivityLifecycleDispatcher();
    /**
     * Each entry weakly holds one listener; an entry whose referent was cleared stays in the list
     * and is skipped during dispatch.
     */
    private List<WeakReference<ActivityLifecycleListener>> listeners;

    private ActivityLifecycleDispatcher() {
        this.listeners = new ArrayList<WeakReference<ActivityLifecycleListener>>();
    }

    public static ActivityLifecycleDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Runs on pool 2 and compares by identity (==, not equals), so calling it again with the same
     * listener keeps a single entry.
     */
    public final void addListener(final ActivityLifecycleListener listener) {
        TaskExecutor.execute(2, new Runnable() {
            public final void run() {
                boolean found = false;
                Iterator iterator = ActivityLifecycleDispatcher.this.listeners.iterator();

                while (iterator.hasNext()) {
                    WeakReference reference = (WeakReference) iterator.next();
                    ActivityLifecycleListener current =
                            (ActivityLifecycleListener) reference.get();
                    if (current != null && current == listener) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    ActivityLifecycleDispatcher.this.listeners.add(
                            new WeakReference(listener));
                }

            }
        });
    }

    /**
     * Removes the first entry holding this exact listener; an unknown listener, or one whose
     * reference has already been cleared, leaves the list unchanged.
     */
    public final void removeListener(final ActivityLifecycleListener listener) {
        TaskExecutor.execute(2, new Runnable() {
            public final void run() {
                Iterator iterator = ActivityLifecycleDispatcher.this.listeners.iterator();

                while (iterator.hasNext()) {
                    WeakReference reference = (WeakReference) iterator.next();
                    ActivityLifecycleListener current =
                            (ActivityLifecycleListener) reference.get();
                    if (current != null && current == listener) {
                        // Breaking right after the remove means the iterator is never advanced
                        // once the list has changed, which would otherwise throw
                        // ConcurrentModificationException.
                        ActivityLifecycleDispatcher.this.listeners.remove(reference);
                        break;
                    }
                }

            }
        });
    }

    /**
     * The saved-state Bundle is not passed on, since the listener hook takes only the Activity.
     */
    public final void onActivityCreated(final Activity activity,
                                        final Bundle savedInstanceState) {
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            WeakReference reference = (WeakReference) iterator.next();
            ActivityLifecycleListener current = (ActivityLifecycleListener) reference.get();
            if (current != null) {
                current.onActivityCreated(activity);
            }
        }

    }

    public final void onActivityStarted(final Activity activity) {
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            WeakReference reference = (WeakReference) iterator.next();
            ActivityLifecycleListener current = (ActivityLifecycleListener) reference.get();
            if (current != null) {
                current.onActivityStarted(activity);
            }
        }

    }

    public final void onActivityResumed(final Activity activity) {
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            WeakReference reference = (WeakReference) iterator.next();
            ActivityLifecycleListener current = (ActivityLifecycleListener) reference.get();
            if (current != null) {
                current.onActivityResumed(activity);
            }
        }

    }

    public final void onActivityPaused(final Activity activity) {
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            WeakReference reference = (WeakReference) iterator.next();
            ActivityLifecycleListener current = (ActivityLifecycleListener) reference.get();
            if (current != null) {
                current.onActivityPaused(activity);
            }
        }

    }

    public final void onActivityStopped(final Activity activity) {
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            WeakReference reference = (WeakReference) iterator.next();
            ActivityLifecycleListener current = (ActivityLifecycleListener) reference.get();
            if (current != null) {
                current.onActivityStopped(activity);
            }
        }

    }

    /**
     * Unlike the other hooks, this one passes the Bundle on so listeners can write into outState.
     */
    public final void onActivitySaveInstanceState(final Activity activity,
                                            final Bundle outState) {
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            WeakReference reference = (WeakReference) iterator.next();
            ActivityLifecycleListener current = (ActivityLifecycleListener) reference.get();
            if (current != null) {
                current.onActivitySaveInstanceState(activity, outState);
            }
        }

    }

    /**
     * Destroy events are not forwarded: the body is empty and ActivityLifecycleListener has no
     * matching hook.
     */
    public final void onActivityDestroyed(Activity activity) {
    }

    /**
     * Every hook has an empty default body, so a subclass overrides only the events it needs;
     * being abstract, it must be subclassed to register.
     */
    public abstract static class ActivityLifecycleListener {
        public void onActivityCreated(Activity activity) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
