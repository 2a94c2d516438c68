package com.app.ui;

import android.view.View;

import com.oz.secure.ui.BaseFragment;
import com.oz.sdk.SdkCore;

/**
 * A page of the main screen: BaseFragment under the names the pages use
 * (getLayoutId, bindView, onVisibleResume/onInvisiblePause).
 */
public abstract class PageFragment extends BaseFragment {

    /**
     * Starts true, so the idle ad is allowed until the page calls notifyIdle(false).
     */
    private boolean idle = true;

    protected abstract int getLayoutId();

    protected abstract void bindView(View view);

    @Override
    protected int getLayoutResId() {
        return getLayoutId();
    }

    @Override
    protected void setupViews(View v) {
        bindView(v);
    }

    @Override
    protected void onBecameVisible() {
        onVisibleResume();
    }

    @Override
    protected void onBecameInvisible() {
        onInvisiblePause();
    }

    /**
     * Empty by default. Override it to react when the page is shown or hidden.
     */
    protected void onVisibleResume() {
    }

    protected void onInvisiblePause() {
    }

    /**
     * Whether the host may show its idle ad over this page.
     */
    public boolean enableIdleAd() {
        return idle;
    }

    protected void notifyIdle(boolean idle) {
        this.idle = idle;
    }

    protected void postLog(String event) {
        // getContext() is null while the fragment is not attached.
        SdkCore.getReporter().reportEvent(getContext(), event);
    }
}
