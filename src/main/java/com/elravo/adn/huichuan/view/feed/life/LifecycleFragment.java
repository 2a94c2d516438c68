/*
 * A fragment with no UI that passes its lifecycle to a FeedLifecycleListener. Start, stop, resume,
 * pause and destroy each call super first and then the matching listener method. If no listener is
 * set, the callbacks go only to the framework.
 */
package com.elravo.adn.huichuan.view.feed.life;

import android.app.Fragment;
import android.os.Bundle;

public final class LifecycleFragment extends Fragment {
    /**
     * Public, so it can be assigned directly as well as through the private setter.
     */
    public FeedLifecycleListener listener;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void setListener(FeedLifecycleListener listener) {
        this.listener = listener;
    }

    /**
     * After clearing, the remaining lifecycle events only reach the framework.
     */
    private void clearListener() {
        this.listener = null;
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (null != listener) {
            listener.onStart();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (null != listener) {
            listener.onStop();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (null != listener) {
            listener.onResume();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (null != listener) {
            listener.onPause();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (null != listener) {
            listener.onDestroy();
        }
    }
}
