/*
 * Base for fragments that inflate getLayoutResId, pass the view to setupViews, and may report a
 * default page in onCreate. onResume, onPause and setUserVisibleHint merge into one signal:
 * onBecameVisible fires only when the fragment is resumed and marked visible, and
 * onBecameInvisible fires when either stops. visibleNotified keeps the two callbacks alternating.
 */
package com.oz.secure.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.oz.sdk.SdkCore;

public abstract class BaseFragment extends Fragment {

    /**
     * Stays "BaseFragment" until onAttach, so a setUserVisibleHint before attachment logs under
     * this tag.
     */
    private String logTag = "BaseFragment";
    private boolean visibleNotified = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        logTag = getLogTag();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after onAttach, so openPage has a context, and it reports once each time onCreate
        // runs.
        if (getDefaultPage() != null) openPage(getDefaultPage());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the hint is false here, visibility is reported later by setUserVisibleHint(true),
        // which checks isResumed.
        if (getUserVisibleHint()) {
            notifyVisibleResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, and if onBecameVisible never fired, the guard just logs.
        notifyInvisiblePause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(logTag, "setUserVisibleHint() called with: isVisibleToUser = [" + isVisibleToUser + "], isResume = [" + isResumed() + "]");
        if (isVisibleToUser) {
            if (isResumed()) {
                notifyVisibleResume();
            }
        } else {
            notifyInvisiblePause();
        }
    }

    private void notifyVisibleResume() {
        Log.d(logTag, "notifyVisibleResume() called");
        // For example, onResume and setUserVisibleHint(true) both arriving while resumed produce a
        // single onBecameVisible, because the second call stops here.
        if (visibleNotified) {
            Log.e(logTag, "notifyVisibleResume: duplicate, ignore");
            return;
        }
        visibleNotified = true;
        onBecameVisible();
    }

    private void notifyInvisiblePause() {
        Log.d(logTag, "notifyInvisiblePause() called");
        if (!visibleNotified) {
            Log.e(logTag, "notifyInvisiblePause: duplicate, ignore");
            return;
        }
        visibleNotified = false;
        onBecameInvisible();
    }

    protected void onBecameVisible() {
    }

    protected void onBecameInvisible() {

    }

    protected void openPage(String page) {
        SdkCore.getReporter().open(getContext(), page);
    }

    protected abstract String getLogTag();

    protected abstract void setupViews(View v);

    protected abstract int getLayoutResId();

    protected String getDefaultPage() {
        return null;
    }
}
